<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Override
    public ${returnValue} ${name}(String bpmId) {
        return ${table.mapperEnName}.${name}(bpmId);
    }

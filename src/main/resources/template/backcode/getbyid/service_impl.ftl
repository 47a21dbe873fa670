<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Override
    public ${returnValue} ${name}(String id) {
<#if quoteModel!false>
        return ${table.mapperEnName}.${name}(id);
<#else>
        return super.getById(id);
</#if>
    }

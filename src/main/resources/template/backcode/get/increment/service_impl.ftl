<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Override
    public ${returnValue} ${functionName}(String id) {
        return ${serviceName}.${functionName}(id);
    }
<#list slaveList![] as slave>

    @Override
    public Page<${slave.entityName}> ${slave.functionName}(${slave.dataset} ${slave.dataset?uncap_first}) {
        return ${serviceName}.${slave.functionName}(new Page<>(${slave.dataset?uncap_first}.getCurrent(), ${slave.dataset?uncap_first}.getSize()), ${slave.dataset?uncap_first});
    }
</#list>

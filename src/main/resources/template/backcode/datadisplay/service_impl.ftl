<#assign body = QueryObj?? && QueryObj != table.entityName>
<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Override
    public ${returnValue} ${name}(<#if body>${QueryObj} ${queryObj}, </#if>List<String> inValues) {
        return ${table.mapperEnName}.${name}(<#if body>${queryObj}, </#if>inValues);
    }

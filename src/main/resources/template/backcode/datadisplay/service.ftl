<#assign body = QueryObj?? && QueryObj != table.entityName>
    /**
     * ${table.comment!table.name} 数据展示：${name}
     */
    ${returnValue} ${name}(<#if body>${QueryObj} ${queryObj}, </#if>List<String> inValues);

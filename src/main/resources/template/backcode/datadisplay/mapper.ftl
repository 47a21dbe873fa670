<#assign body = QueryObj?? && QueryObj != table.entityName>
    /**
     * ${table.comment!table.name} 数据展示：${name}
     */
    ${returnValue} ${name}(<#if body>@Param("${queryObj}") ${QueryObj} ${queryObj}, </#if>@Param("inValues") List<String> inValues);

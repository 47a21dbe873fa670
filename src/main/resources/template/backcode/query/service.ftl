<#assign objType = QueryObj!table.entityName>
<#assign objName = queryObj!table.EName>
<#assign row = returnValue?remove_beginning("List<")?remove_ending(">")>
<#assign paged = isPageNation!false>
    /**
     * ${table.comment!table.name} 查询：${name}
     */
    <#if paged>Page<${row}><#else>${returnValue}</#if> ${name}(<#if paged>Page<${row}> page, </#if>${objType} ${objName}<#if isSortOverall!false>, QueryWrapper<${table.entityName}> wrapper</#if>);

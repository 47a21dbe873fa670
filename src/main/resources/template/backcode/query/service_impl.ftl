<#assign objType = QueryObj!table.entityName>
<#assign objName = queryObj!table.EName>
<#assign row = returnValue?remove_beginning("List<")?remove_ending(">")>
<#assign paged = isPageNation!false>
<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Override
    public <#if paged>Page<${row}><#else>${returnValue}</#if> ${name}(<#if paged>Page<${row}> page, </#if>${objType} ${objName}<#if isSortOverall!false>, QueryWrapper<${table.entityName}> wrapper</#if>) {
        return ${table.mapperEnName}.${name}(<#if paged>page, </#if>${objName}<#if isSortOverall!false>, wrapper</#if>);
    }

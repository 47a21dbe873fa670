<#if isId && dataName??>let row = {<#list optCols![] as col><#if (col.field)?has_content>'${col.field}': ''<#sep>, </#sep></#if></#list>};
${dataName}.push(row);
</#if>

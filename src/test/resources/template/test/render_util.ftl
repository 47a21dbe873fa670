${name}:<#if empty(items)>none<#else><#list items as item>${item}<#sep>,</#list></#if>

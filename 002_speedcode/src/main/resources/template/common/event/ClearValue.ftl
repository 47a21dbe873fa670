<#list (toResults!{})?keys as value>
<#assign dataType = toResults[value]!"">
<#if dataType == "array">
${value} = [];
<#elseif dataType == "object">
${value} = {};
<#elseif dataType == "number" || dataType == "boolean">
${value} = null;
<#else>
${value} = '';
</#if>
</#list>

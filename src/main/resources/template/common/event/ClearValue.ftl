<#list (toResults!{})?keys as value>
<#assign dataType = toResults[value]!"">
<#if dataType == "array">
${value} = [];
<#elseif dataType == "object">
${value} = {};
<#elseif dataType == "number" || dataType == "boolean">
${value} = null;
<#elseif dataType == "null">
<#-- a value typed null is a whole statement of the provider (e.g. a shown text or a list reset) -->
${value};
<#else>
${value} = '';
</#if>
</#list>

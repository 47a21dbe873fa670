<#if isId>
<#if dataName?has_content>
${dataName}.push({});
<#else>
self.${id}Data.push({});
</#if>
</#if>

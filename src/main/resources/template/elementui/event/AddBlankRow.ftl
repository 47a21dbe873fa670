<#if isId>
self.${id}Data.push({});
</#if>

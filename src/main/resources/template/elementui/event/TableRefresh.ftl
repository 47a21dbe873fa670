<#if isId>
self.${id}TableLoad();
</#if>

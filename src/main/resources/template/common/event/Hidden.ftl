<#list idList as id>
self.${id}Hidden = true;
</#list>

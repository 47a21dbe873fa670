<#list [selectTableIdToTem1!, selectTableIdToTem2!] as tableKey>
<#if tableKey?has_content>
self.${tableKey}Data = [];
</#if>
</#list>

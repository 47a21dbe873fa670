<#if tableIns?? && tableIns != "null">
self.${tableIns}TableLoad();
</#if>

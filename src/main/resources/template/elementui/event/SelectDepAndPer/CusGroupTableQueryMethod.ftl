<#if cusGroupTableCheckIdToTem?has_content>
self.${cusGroupTableCheckIdToTem}TableLoad();
</#if>

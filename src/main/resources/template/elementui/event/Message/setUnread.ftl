<#if selectTableIdToTem1?has_content>
self.${selectTableIdToTem1}SetUnread();
</#if>

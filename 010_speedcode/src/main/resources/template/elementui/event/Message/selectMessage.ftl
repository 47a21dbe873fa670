<#if selectTableIdToTem1?has_content>
self.${selectTableIdToTem1}ReceiveMessageTableLoad();
</#if>
<#if selectTableIdToTem2?has_content>
self.${selectTableIdToTem2}SendMessageByMyTableLoad();
</#if>

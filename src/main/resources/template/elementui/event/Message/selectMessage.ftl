<#if selectTableIdToTem1?has_content>
self.${selectTableIdToTem1}ReceiveMessageTableLoad();
</#if>
<#if selectTableIdToTem2?has_content>
self.${selectTableIdToTem2}SendMessageByMyTableLoad();
</#if>
<#if selectTableIdToTem3?has_content>
<#-- 发送消息的表格由发送消息动作加载 -->
if (self.${selectTableIdToTem3}SendMessageTableLoad) {
  self.${selectTableIdToTem3}SendMessageTableLoad();
}
</#if>

<#-- 翻页后重新加载：消息表格由其消息动作加载（收件、我发送的、发送消息后刷新的表格） -->
<#if restfulOperationName??>
self.${restfulOperationName}();
<#elseif isWatchReceiveMessageTable??>
self.${instanceKey}ReceiveMessageTableLoad();
<#elseif isWatchSendMessageTable??>
self.${instanceKey}SendMessageByMyTableLoad();
<#elseif isMessageTable??>
self.${instanceKey}SendMessageTableLoad();
<#else>
self.${instanceKey}TableLoad();
</#if>

self.$toast({
  message: '${messageContent?js_string}',
<#if alertMessageType?has_content>
  type: '${alertMessageType}',
</#if>
<#if messagePosition?has_content>
  position: '${messagePosition}',
</#if>
});

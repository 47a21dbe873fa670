self.$message({
  message: '${messageContent?js_string}',
<#if alertMessageType?has_content>
  type: '${alertMessageType}',
</#if>
<#if messagePosition?has_content>
  customClass: 'message-${messagePosition}',
</#if>
});

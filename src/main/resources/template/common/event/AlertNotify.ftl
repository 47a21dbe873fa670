self.$notify({
  title: '提示',
  message: '${messageContent?js_string}',
<#if alertNotifyType?has_content>
  type: '${alertNotifyType}',
</#if>
});

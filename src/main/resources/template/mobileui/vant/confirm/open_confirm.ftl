self.$dialog.confirm({
  title: '${text?js_string}',
  message: '${message?js_string}',
<#if confirmButtonText?has_content>  confirmButtonText: '${confirmButtonText?js_string}',
</#if><#if cancelButtonText?has_content>  cancelButtonText: '${cancelButtonText?js_string}',
</#if><#if btnColor??>  confirmButtonColor: '${btnColor?js_string}',
</#if>}).then(() => {
  if (typeof self.${id}Confirm === 'function') {
    self.${id}Confirm();
  }
}).catch(() => {
  if (typeof self.${id}Cancel === 'function') {
    self.${id}Cancel();
  }
});

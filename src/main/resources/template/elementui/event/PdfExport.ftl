<#if formInstanceKey??>
hussarRequest.post('/pdf/export', {
  templatePath: '${(templatePath!'')?js_string}',
  templateName: '${(templateName!'')?js_string}',
  data: self.${formInstanceKey}FormData,
}, { responseType: 'blob' }).then((res) => {
  const link = document.createElement('a');
  link.href = URL.createObjectURL(new Blob([res.data || res], { type: 'application/pdf' }));
  link.download = '${(templateName!'export')?js_string}.pdf';
  link.click();
});
</#if>

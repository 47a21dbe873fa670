<#if isTableExist??>
hussarRequest.post('/pdf/exportTable', {
  templatePath: '${(templatePath!'')?js_string}',
  templateName: '${(templateName!'')?js_string}',
  titles: [${titles}],
  fields: [${fields}],
  data: self.${tableId}TableDataChecked && self.${tableId}TableDataChecked.length ? self.${tableId}TableDataChecked : self.${tableId}Data,
<#if formInstanceKey??>
  formData: self.${formInstanceKey}FormData,
</#if>
}, { responseType: 'blob' }).then((res) => {
  const link = document.createElement('a');
  link.href = URL.createObjectURL(new Blob([res.data || res], { type: 'application/pdf' }));
  link.download = '${(templateName!'export')?js_string}.pdf';
  link.click();
});
</#if>

<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
{
const startRows = self.${tableInstanceKey}TableDataChecked || [];
if (startRows.length === 0) {
  self.$message.warning('请选择要提交的数据');
} else {
  ${importName}.${importMethod}({
    businessIds: startRows.map((item) => item.${primaryFieldName}).join(','),
    processDefinitionKey: '${(processDefinitionKey!'')?js_string}',
  }).then((res) => {
    self.$message.success('提交成功');
    self.${tableInstanceKey}TableLoad();
  });
}
}
</#if>

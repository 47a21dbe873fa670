<#if selectTableIdToTem3?has_content>
{
const deleteRows = self.${selectTableIdToTem3}TableDataChecked || [];
if (deleteRows.length === 0) {
  self.$message.warning('请选择要删除的消息');
} else {
  fetch('/message/delete', {
    method: 'POST',
    headers: { 'Content-Type': 'application/json' },
    body: JSON.stringify(deleteRows.map((item) => item.id)),
  }).then(() => {
    self.${selectTableIdToTem3}Data = self.${selectTableIdToTem3}Data.filter((item) => deleteRows.indexOf(item) === -1);
    self.$message.success('删除成功');
  });
}
}
</#if>

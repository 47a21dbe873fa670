<#if instanceKey?has_content && dataName?has_content>
{
const deleteRows = self.${instanceKey}TableDataChecked || [];
const removeRows = () => {
  const keptRows = ${dataName}.filter((item) => deleteRows.indexOf(item) === -1);
  ${dataName}.splice(0, ${dataName}.length, ...keptRows);
  self.$message.success('删除成功');
};
if (deleteRows.length === 0) {
  self.$message.warning('请选择要删除的数据');
} else {
<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
  const deleteIds = deleteRows.map((item) => item.${primaryFieldName}).filter((id) => id);
  if (deleteIds.length > 0) {
    ${importName}.${importMethod}(deleteIds.join(',')).then(removeRows);
  } else {
    removeRows();
  }
<#else>
  removeRows();
</#if>
}
}
</#if>

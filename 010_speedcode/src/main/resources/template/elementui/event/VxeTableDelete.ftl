{
const deleteRows = self.${instanceKey}TableDataChecked || [];
if (deleteRows.length === 0) {
  self.$message.warning('请选择要删除的数据');
} else {
<#if isExistence?? && isExistence && importName?has_content && importMethod?has_content && primaryFieldName?has_content>
  self.$confirm('确定删除选中的数据吗？', '提示', { type: 'warning' }).then(() => {
    return ${importName}.${importMethod}(deleteRows.map((item) => item.${primaryFieldName}).join(','));
  }).then((res) => {
    self.$message.success('删除成功');
    self.${instanceKey}TableLoad();
  }).catch(() => {});
<#elseif dataName?has_content>
  const keptRows = ${dataName}.filter((item) => deleteRows.indexOf(item) === -1);
  ${dataName}.splice(0, ${dataName}.length, ...keptRows);
<#else>
  self.$refs.${instanceKey}Ref.remove(deleteRows);
</#if>
}
}

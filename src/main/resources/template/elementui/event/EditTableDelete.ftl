<#include "tableDeleted.ftl">
<#if instanceKey?has_content && dataName?has_content>
{
const deleteRows = self.${instanceKey}TableDataChecked || [];
const removeRows = (server) => {
<@removed reload="server"/>
  self.$message.success('删除成功');
};
if (deleteRows.length === 0) {
  self.$message.warning('请选择要删除的数据');
} else {
<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
  const deleteIds = deleteRows.map((item) => item.${primaryFieldName}).filter((id) => id);
  if (deleteIds.length > 0) {
    ${importName}.${importMethod}(deleteIds.join(',')).then(() => removeRows(true));
  } else {
    removeRows();
  }
<#else>
  removeRows();
</#if>
}
}
</#if>

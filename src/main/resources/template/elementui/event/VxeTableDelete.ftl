<#include "tableDeleted.ftl">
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
<@removed reload="true"/>
  }).catch(() => {});
<#elseif dataName?has_content>
<@removed reload="false"/>
<#else>
  self.$refs.${instanceKey}TableRef.remove(deleteRows);
</#if>
}
}

<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
self.$confirm('确定删除该行数据吗？', '提示', { type: 'warning' }).then(() => {
  return ${importName}.${importMethod}(row.${primaryFieldName});
}).then(() => {
  self.$message.success('删除成功');
  self.${instanceKey}TableLoad();
<#list bodies![] as body>
  ${body}
</#list>
}).catch(() => {});
<#else>
// 表格未绑定数据模型或数据模型没有主键，删除动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

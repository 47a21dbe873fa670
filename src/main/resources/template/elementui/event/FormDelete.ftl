<#if importName?has_content && importMethod?has_content>
self.$confirm('确定删除该数据吗？', '提示', { type: 'warning' }).then(() => {
  return ${importName}.${importMethod}(self.${instanceKey}FormData);
}).then((res) => {
  self.$message.success('删除成功');
<#list bodies![] as body>
  ${body}
</#list>
}).catch((error) => {
<#list exceptions![] as exception>
  ${exception}
</#list>
});
<#else>
// 表单未绑定数据模型，删除动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

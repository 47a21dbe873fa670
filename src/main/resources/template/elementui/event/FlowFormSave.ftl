<#if importName?has_content && importMethod?has_content>
${importName}.${importMethod}({
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processDefinitionKey: self.$route.query.processDefinitionKey,
}).then((res) => {
  self.$message.success('保存成功');
<#list bodies![] as body>
  ${body}
</#list>
<#if changePagePath?has_content>
  self.$router.push({ path: `${changePagePath}` });
</#if>
});
<#else>
// 表单未绑定数据模型，保存动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

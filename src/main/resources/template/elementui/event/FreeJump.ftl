<#if importName?has_content>
${importName}.freeJump({
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processInstanceId: self.$route.query.processInstanceId,
<#if select?? && select?is_string && select?has_content>
  targetNode: self.${select}Data,
</#if>
}).then((res) => {
  self.$message.success('跳转成功');
<#if changePagePath?has_content && !(isCurrentPage??)>
  self.$router.push({ path: `${changePagePath}` });
<#elseif isCurrentPage??>
  self.$router.go(0);
</#if>
});
<#else>
// 表单未绑定数据模型，自由跳转动作未生成
</#if>

<#if importName?has_content && importMethod?has_content>
${importName}.${importMethod}(Object.assign({
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  assignee: self.jxd_0FlowData.${currentKey}Entrust,
}, paramsObj || {})).then((res) => {
  self.$message.success('委托成功');
<#list bodies![] as body>
  ${body}
</#list>
<#if hussarRouter?has_content>
  ${hussarRouter}
<#elseif changePagePath?has_content>
  self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}(Object.assign({ path: `${changePagePath}` }, pathObjNew || {}));
<#elseif pageCloseBoolean!false>
  self.$router.back();
</#if>
});
<#else>
// 表单未绑定数据模型，委托动作未生成
</#if>

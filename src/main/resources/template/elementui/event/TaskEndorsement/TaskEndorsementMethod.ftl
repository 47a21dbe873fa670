<#if importName?has_content && importMethod?has_content>
${importName}.${importMethod}(Object.assign({
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  assignee: self.jxd_0FlowData.${currentKey}Endorsement,
  checked: self.${rootKey}${currentKey}SelectEndorsementChecked,
}, paramsObj || {})).then((res) => {
  self.$message.success('加签成功');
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
// 表单未绑定数据模型，加签动作未生成
</#if>

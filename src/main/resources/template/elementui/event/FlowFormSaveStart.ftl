<#if importName?has_content && importMethod?has_content>
self.$refs.${formName}.validate((valid) => {
  if (!valid) {
    return;
  }
<#if addSaveDataToTem?has_content>
  ${addSaveDataToTem}
</#if>
  const flowEventData = {
    formData: self.${insForm},
    processDefinitionKey: self.$route.query.processDefinitionKey,
  };
<#if queryDatasetToTem?has_content>
  ${queryDatasetToTem}
</#if>
  ${importName}.${importMethod}(flowEventData).then((res) => {
    self.jxd_0FlowData = res.data || {};
    self.$message.success('保存并发起成功');
<#list bodies![] as body>
    ${body}
</#list>
<#if hussarRouter?has_content>
    ${hussarRouter}
<#elseif changePagePath?has_content>
    self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif (pageCloseBoolean!false) || (sourcePage!2) != 2>
    self.$router.back();
</#if>
  });
});
<#else>
// 表单未绑定数据模型，保存并发起动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

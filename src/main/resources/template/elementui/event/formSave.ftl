<#if importName?has_content && importMethod?has_content && formIns?has_content>
self.$refs.${formName}.validate((valid) => {
  if (!valid) {
    return;
  }
<#if addSaveDataToTem?has_content>
  ${addSaveDataToTem}
</#if>
  ${importName}.${importMethod}(Object.assign({}, self.${insForm}<#if queryDatasetToTem?has_content>, { ${queryDatasetToTem} }</#if>)).then((res) => {
    self.$message.success('保存成功');
<#if isDataEcho!false>
    if (res && res.data) {
      self.${insForm} = Object.assign({}, self.${insForm}, res.data);
    }
</#if>
    self.${oldForm} = _.cloneDeep(self.${insForm});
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
// 表单未绑定数据模型，保存动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

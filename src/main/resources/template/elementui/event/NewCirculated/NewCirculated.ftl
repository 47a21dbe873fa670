<#if isLaunchCirculated??>
<#-- 传阅弹窗的数据；传阅后执行后续动作并跳转（或关闭当前页） -->
self.${rootKey}${currentKey}FlowEventData = {
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processInstanceId: self.$route.query.processInstanceId,
<#if importName?has_content>
  api: ${importName}.${importMethod},
</#if>
  afterLaunch: () => {
<#list bodies![] as body>
    ${body}
</#list>
<#if changePagePath?has_content>
    self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif pageCloseBoolean!false>
    self.$router.back();
</#if>
  },
};
self.${rootKey}${currentKey}LaunchCirculatedShow = true;
</#if>

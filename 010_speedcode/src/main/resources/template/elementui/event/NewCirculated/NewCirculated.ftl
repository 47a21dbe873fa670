<#if isLaunchCirculated??>
self.${rootKey}${currentKey}FlowEventData = {
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processInstanceId: self.$route.query.processInstanceId,
<#if importName?has_content>
  api: ${importName}.${importMethod},
</#if>
};
self.${rootKey}${currentKey}LaunchCirculatedShow = true;
</#if>

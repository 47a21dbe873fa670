<#if rootKey?? && currentKey??>
self.${rootKey}${currentKey}FlowEventData = {
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processInstanceId: self.$route.query.processInstanceId,
  url: `${url!}`,
  method: '${importMethod}',
};
self.${rootKey}${currentKey}FreeRejectShow = true;
</#if>

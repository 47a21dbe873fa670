<#if showFlowId??>
self.${showFlowId}FlowFileData = { processInstanceId: self.$route.query.processInstanceId, taskId: self.$route.query.taskId };
<#if showFlowFileDialog??>
self.${showFlowId}FlowFileDialogVisible = true;
<#else>
self.${showFlowId}FlowFileVisible = true;
</#if>
</#if>

<#if showFlowId??>
self.${showFlowId}ShowPicProcessKey = self.$route.query.processDefinitionKey || '';
<#if showFlowFileDialog??>
self.${showFlowId}ShowFlowFileDialog = true;
<#else>
self.${showFlowId}ShowFlowFile = true;
</#if>
</#if>

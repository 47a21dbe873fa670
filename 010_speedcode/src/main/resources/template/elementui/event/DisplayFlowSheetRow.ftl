<#if selectColumn??>
self.${showFlowId}ShowPicProcessKey = row.${selectColumn};
self.${showFlowId}ShowFlowFile = true;
</#if>

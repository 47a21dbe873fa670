<#if selectColumn??>
self.${showFlowId}FlowFileData = { businessId: row.${selectColumn} };
self.${showFlowId}FlowFileVisible = true;
</#if>

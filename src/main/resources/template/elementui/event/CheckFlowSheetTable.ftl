<#if showCheckFlowSheetForm??>
self.${rootKey}ProcessKey = '${(showProcessKey!'')?js_string}';
self.${rootKey}ShowFlowDialog = true;
</#if>

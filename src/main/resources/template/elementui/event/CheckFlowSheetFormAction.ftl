<#if showCheckFlowSheetForm??>
self.${rootKey}ProcessKey = '${(showProcessKey!'')?js_string}';
<#else>
self.${rootKey}ProcessKey = self.$route.query.processDefinitionKey || '';
</#if>
self.${rootKey}ShowFlowDialog = true;

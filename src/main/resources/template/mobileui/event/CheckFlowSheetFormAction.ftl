<#if rootKey??>self.${rootKey}ProcessKey = '${showProcessKey!}';
self.${rootKey}ShowFlowDialog = true;
</#if>

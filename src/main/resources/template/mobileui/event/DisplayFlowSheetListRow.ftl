let row = arguments[0] || {};
self.${showFlowId}ShowPicProcessKey = row.processInsId || row.processKey || <#if selectColumn??>row['${selectColumn}']<#else>''</#if>;
self.${showFlowId}ShowFlowFile = true;

<#if hussarRouter?has_content>
${hussarRouter}
<#elseif openType! == "dialog" && dialogId??>
self.${dialogId}Show = true;
<#list flowComponentsId![] as flowComponent>
<#if flowComponent.type == "flowSelect">
self.${flowComponent.instanceKey}OptionLoad();
<#elseif flowComponent.type == "elementWorkflowHistoryTable">
self.${flowComponent.instanceKey}TableLoad();
</#if>
</#list>
<#elseif url?has_content>
self.$router.push({ path: `${url}`, query: { processDefinitionKey: '${(flowKey!'')?js_string}' } });
</#if>

<#import "/template/common/dataitem/jump.ftl" as jump>
<#if hussarRouter?has_content>
${hussarRouter}
<#elseif openType! == "dialog" && dialogId??>
self.${dialogId}Show = true;
<#if rootKey?? && renderAllState??>self.${rootKey}${renderAllState}();</#if>
<#list flowComponentsId![] as flowComponent>
<#if flowComponent.type == "flowSelect">
self.${flowComponent.instanceKey}OptionLoad();
<#elseif flowComponent.type == "elementWorkflowHistoryTable">
self.${flowComponent.instanceKey}TableLoad();
</#if>
</#list>
<#elseif url?has_content>
<@jump.to path=url>{ processDefinitionKey: '${(flowKey!'')?js_string}' }</@jump.to>
</#if>

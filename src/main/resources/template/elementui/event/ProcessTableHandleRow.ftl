<#import "/template/common/dataitem/jump.ftl" as jump>
<#if importName?has_content && importMethod?has_content>
{
  const data = row;
  ${importName}.${importMethod}({ businessId: data.flowRouteParam ? data.flowRouteParam.businessId : '' }).then((res) => {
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
<#elseif url??>
    <@jump.to path=url>data.flowRouteParam || {}</@jump.to>
</#if>
<#list bodies![] as body>
    ${body}
</#list>
  });
}
<#else>
// 表格未绑定数据模型，办理动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

<#import "/template/common/dataitem/jump.ftl" as jump>
<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
{
const processUpdateRows = self.${instanceKey}TableDataChecked || [];
if (processUpdateRows.length !== 1) {
  self.$message.warning('请选择一条数据');
} else {
  const processUpdateMap = { updateRowId: processUpdateRows[0].${primaryFieldName} };
  ${importName}.${importMethod}({
    businessId: processUpdateMap.updateRowId,
<#if flowKey??>
    processDefinitionKey: '${flowKey?js_string}',
</#if>
  }).then((res) => {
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
    <@jump.to path=url>{
        businessId: processUpdateMap.updateRowId,
        taskId: res.data && res.data[0] ? res.data[0].taskId : '',
<#if tablePageTitle??>
        pageTitle: '${tablePageTitle?js_string}',
</#if>
      }</@jump.to>
</#if>
<#list bodies![] as body>
    ${body}
</#list>
  });
}
}
<#else>
// 表格未绑定数据模型或数据模型没有主键，修改动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

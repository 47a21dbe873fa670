<#macro open indent>
<#if (openType!"") == "dialog" && dialogId??>${indent}self.jxd_0FlowData = Object.assign({}, self.jxd_0FlowData, query);
${indent}self.${dialogId}Show = true;
<#list flowComponentsId![] as flowComponent><#if flowComponent.type == "flowSelect">${indent}self.${flowComponent.instanceKey}OptionLoad();
<#elseif flowComponent.type == "ionicWorkflowHistoryTable">${indent}self.${flowComponent.instanceKey}ListLoad(query);
</#if></#list><#elseif url??>${indent}self.$router.push({ path: '${url}', query: query });
</#if></#macro>
if (!data || typeof data !== 'object') {
  return;
}
{
  let query = { <#if primaryFieldName?has_content>businessId: data['${primaryFieldName}'], </#if>processInsId: data.processInsId || '', taskId: data.taskId || ''<#if flowKey??>, processDefinitionKey: '${flowKey?js_string}'</#if> };
<#if importName?has_content && importMethod?has_content>  ${importName}.${importMethod}(query).then((res) => {
    let task = res && res.data ? (Array.isArray(res.data) ? res.data[0] : res.data) : null;
    if (task && task.taskId) {
      query.taskId = task.taskId;
    }
<@open indent="    "/>  });
<#else><@open indent="  "/></#if>}

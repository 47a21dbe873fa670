let row = data || arguments[0];
if (!row || typeof row !== 'object') {
  return;
}
let query = { <#if primaryFieldName?has_content>businessId: row['${primaryFieldName}'], </#if>processInsId: row.processInsId || '', taskId: row.taskId || ''<#if flowKey??>, processDefinitionKey: '${flowKey}'</#if> };
<#if (openType!"") == "dialog" && dialogId??>self.pageFlowData = query;
self.${dialogId}Show = true;
<#elseif url??>self.$router.push({ path: '${url}', query: query });
</#if><#list bodies![] as body>${body}
</#list>

<#if instanceKey?has_content>let checked = self.${instanceKey}Checked;
let row = <#if checkBox??>Array.isArray(checked) && checked.length === 1 ? checked[0] : null<#else>checked</#if>;
if (typeof row === 'number') {
  row = (self.${instanceKey}ListData || [])[row];
}
if (!row || typeof row !== 'object') {
  self.$toast('请选择一条数据');
  return;
}
let query = { <#if primaryFieldName?has_content>businessId: row['${primaryFieldName}'], </#if>processInsId: row.processInsId || '', taskId: row.taskId || ''<#if flowKey??>, processDefinitionKey: '${flowKey}'</#if> };
<#if (openType!"") == "dialog" && dialogId??>self.pageFlowData = query;
self.${dialogId}Show = true;
<#elseif url??>self.$router.push({ path: '${url}', query: query });
</#if><#list bodies![] as body>${body}
</#list></#if>

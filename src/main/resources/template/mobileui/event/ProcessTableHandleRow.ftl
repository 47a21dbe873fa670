let row = data || arguments[0];
if (!row || typeof row !== 'object') {
  return;
}
let query = { businessId: row.businessId || row.id || '', processInsId: row.processInsId || '', taskId: row.taskId || '' };
<#if (openType!"") == "dialog" && dialogId??>self.pageFlowData = query;
self.${dialogId}Show = true;
<#elseif url??>self.$router.push({ path: '${url}', query: query });
</#if><#list bodies![] as body>${body}
</#list>

<#if selectDomKey??>let checked = self.${selectDomKey}Checked;
let list = self.${selectDomKey}ListData || [];
let row = <#if checkBox??>Array.isArray(checked) && checked.length ? checked[0] : null<#else>checked</#if>;
if (typeof row === 'number') {
  row = list[row];
}
if (!row || typeof row !== 'object') {
  self.$toast('请选择一条数据');
  return;
}
self.${showFlowId}ShowPicProcessKey = row.processInsId || row.processKey || <#if selectColumn??>row['${selectColumn}']<#else>''</#if>;
self.${showFlowId}ShowFlowFile = true;
</#if>

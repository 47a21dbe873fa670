<#if instanceKey?has_content && url??>let row = arguments[0];
if (!row || typeof row !== 'object') {
  let checked = self.${instanceKey}Checked;
  row = <#if checkBox??>Array.isArray(checked) && checked.length === 1 ? checked[0] : null<#else>checked</#if>;
  if (typeof row === 'number') {
    row = (self.${instanceKey}ListData || [])[row];
  }
}
if (!row || typeof row !== 'object') {
  self.$toast('请选择一条数据');
  return;
}
self.$router.push({ path: '${url}', query: { <#if primaryFieldName?has_content>businessId: row['${primaryFieldName}'], </#if><#if tablePageTitle??>pageTitle: '${tablePageTitle?js_string}'</#if> } });
</#if>

{
const updateRowId = row.${primaryFieldName};
<#if url??>
self.$router.push({ path: `${url}`, query: { businessId: updateRowId<#if tablePageTitle??>, pageTitle: '${tablePageTitle?js_string}'</#if> } });
</#if>
}

<#if url??>let row = data || arguments[0] || {};
self.$router.push({ path: '${url}', query: { <#if primaryFieldName?has_content>businessId: row['${primaryFieldName}'], </#if><#if tablePageTitle??>pageTitle: '${tablePageTitle?js_string}'</#if> } });
</#if>

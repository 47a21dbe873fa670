<#if url??>self.$router.push({ path: '${url}', query: { <#if primaryFieldName?has_content>businessId: data ? data['${primaryFieldName}'] : '', </#if><#if tablePageTitle??>pageTitle: '${tablePageTitle?js_string}'</#if> } });
</#if>

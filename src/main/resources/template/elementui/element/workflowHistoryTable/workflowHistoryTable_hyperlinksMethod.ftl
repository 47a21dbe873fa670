<#assign paramStr><#list (paramConfig!{})?keys as key>${key}=${r"${"}${paramConfig[key]}}<#sep>&</#sep></#list></#assign>
<#if hussarRouter?? && hussarRouter?has_content>
${hussarRouter}
<#else>
let query = `<#if params?? && params?size gt 0><#list params?keys as key>${key}=${r"${"}${params[key]}}<#sep>&</#sep></#list><#if paramStr?has_content>&${paramStr}</#if><#else>${paramStr!}</#if>`;
self.$router.push(`${url!}` + (query ? '?' + query : ''));
</#if>

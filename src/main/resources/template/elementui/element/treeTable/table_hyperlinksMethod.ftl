<#if hussarRouter?? && hussarRouter?has_content>
${hussarRouter}
<#else>
let query = `<#if params?? && params?size gt 0><#list params?keys as key>${key}=${r"${"}${params[key]}}<#sep>&</#sep></#list><#if paramStr?has_content>&${paramStr}</#if><#else>${paramStr!}</#if>`;
<#-- 跳转方式 jumpType 为新窗口时在新窗口打开 -->
<#if (jumpType!"") == "newWindow" || (jumpType!"") == "_blank">
window.open(self.$router.resolve(`${url!}` + (query ? '?' + query : '')).href, '_blank');
<#else>
self.$router.push(`${url!}` + (query ? '?' + query : ''));
</#if>
</#if>

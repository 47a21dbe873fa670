<#if title?? && title?has_content>
<#-- 返回后的页面标题 -->
document.title = '${title?js_string}';
</#if>
<#if openType == "1">
self.$router.back();
<#else>
window.history.go(-1);
</#if>
<#if closeCurrPage == "1">
window.close();
</#if>

<#if openType == "1">
self.$router.back();
<#else>
window.history.go(-1);
</#if>
<#if closeCurrPage == "1">
window.close();
</#if>

<#if path?has_content>
<#assign location>{ path: `${path}`, query: { <#list (params!{}) as key, value>${key}: ${value}, </#list>${eventParams!} } }</#assign>
<#if (openPosition!"1") == "2">
window.open(self.$router.resolve(${location}).href, '_blank');
<#elseif (isClose!"0") == "1">
self.$router.replace(${location});
<#else>
self.$router.push(${location});
</#if>
</#if>

<#if hussarRouter?has_content>
${hussarRouter}
<#elseif url?has_content>
<#if jumpType! == "newWindow" || jumpType! == "_blank">
window.open(`${url}<#if paramStr?has_content>?${paramStr}</#if>`);
<#else>
self.$router.push({ path: `${url}`, query: {<#list (params!{})?keys as key> ${key}: ${params[key]},</#list> } });
</#if>
</#if>

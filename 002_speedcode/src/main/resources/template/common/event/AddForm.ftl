<#if hussarRouter?has_content>
${hussarRouter}
<#elseif url?has_content>
self.$router.push({ path: `${url}` });
</#if>

<#if hussarRouter?has_content>
${hussarRouter}
</#if>

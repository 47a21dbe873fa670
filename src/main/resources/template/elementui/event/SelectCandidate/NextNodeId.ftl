<#if nodeReferData?has_content>
return ${nodeReferData} || '';
<#else>
return '';
</#if>

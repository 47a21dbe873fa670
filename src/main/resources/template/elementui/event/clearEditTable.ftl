<#if dataName?has_content>
${dataName}.splice(0, ${dataName}.length);
</#if>

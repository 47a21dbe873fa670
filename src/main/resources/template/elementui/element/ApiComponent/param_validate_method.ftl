<#list methodCodes as code>
${code}
</#list>
return true;

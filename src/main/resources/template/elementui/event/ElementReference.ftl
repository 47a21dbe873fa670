<#if referBody??>
${referBody}
return ${referResult};
<#elseif referResult??>
return <#if referResult?matches("[A-Za-z_$][\\w$]*(\\.[\\w$]+)*") && !referResult?starts_with("this.") && !referResult?starts_with("self.")>self.</#if>${referResult};
<#elseif inputResult??>
return ${inputResult};
<#else>
return '';
</#if>

<#if isEventParam??>
<#assign message = "String(" + errorMsg + ")">
<#else>
<#assign message = "'" + (errorMsg!'')?js_string + "'">
</#if>
<#if !(onlyInfo!false)>
${setErrorState}
</#if>
validate.addLink('${styleId}', '${cssPrefix}.checkBad:hover:after{content:"' + ${message} + '"}');

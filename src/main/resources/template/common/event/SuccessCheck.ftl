<#if !(onlyInfo!false)>
${setSuccessState}
</#if>
validate.removeLink('${styleId}');

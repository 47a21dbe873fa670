<#if selectDomModel??>
${selectDomModel} = data;
</#if>

<#if rowCalculateFormula?? && rowCalculateFormula?has_content>
${rowCalculateColumnContact!}
return ${rowCalculateFormula};
<#else>
return '';
</#if>

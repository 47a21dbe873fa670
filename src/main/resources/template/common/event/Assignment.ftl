<#if data_convert?has_content>
${data_convert}
<#if rowSelectionChange??>
self.${toInstanceKey}RowSelectionChange();
</#if>
</#if>

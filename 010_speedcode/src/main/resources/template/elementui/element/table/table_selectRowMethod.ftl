self.${instanceKey}TableDataChecked = _.cloneDeep(data);
<#if rowSelection??>
self.${instanceKey}RowSelection(data);
</#if>
<#if rowSelectionChange??>
self.${instanceKey}RowSelectionChange(data);
</#if>

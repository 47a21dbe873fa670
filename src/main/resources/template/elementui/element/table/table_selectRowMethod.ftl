<#import "table_totals.ftl" as totals>
self.${instanceKey}TableDataChecked = _.cloneDeep(data);
<@totals.selectedSums rows="data"/>
<#if rowSelection??>
self.${instanceKey}RowSelection(data);
</#if>
<#if rowSelectionChange??>
self.${instanceKey}RowSelectionChange(data);
</#if>

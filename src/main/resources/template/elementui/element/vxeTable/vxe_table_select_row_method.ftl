<#import "../table/table_totals.ftl" as totals>
<#if isRadio??>
self.${instanceKey}TableDataChecked = row ? [row] : [];
self.${instanceKey}CurRowData = row || {};
<#elseif crossPageSelect??>
self.${instanceKey}TableDataChecked = _.cloneDeep(selection.concat(reserves || []));
<#else>
self.${instanceKey}TableDataChecked = _.cloneDeep(selection);
</#if>
<@totals.selectedSums rows="self.${instanceKey}TableDataChecked"/>
<#if rowSelection??>
self.${instanceKey}RowSelection(self.${instanceKey}TableDataChecked);
</#if>
<#if rowSelectionChange??>
self.${instanceKey}RowSelectionChange(self.${instanceKey}TableDataChecked);
</#if>

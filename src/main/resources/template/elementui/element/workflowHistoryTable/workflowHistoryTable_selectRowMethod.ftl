<#import "../table/table_totals.ftl" as totals>
self.${instanceKey}TableDataChecked = data;
<@totals.selectedSums rows="data"/>

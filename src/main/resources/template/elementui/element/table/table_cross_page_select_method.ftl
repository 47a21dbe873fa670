<#import "table_totals.ftl" as totals>
let key = '${primaryFieldName!"id"}';
let checked = self.${instanceKey}TableDataChecked;
let index = checked.findIndex((item) => item[key] === row[key]);
if (data.indexOf(row) > -1) {
    if (index < 0) {
        checked.push(row);
    }
} else if (index > -1) {
    checked.splice(index, 1);
}
<@totals.selectedSums rows="checked"/>
<#if rowSelectionChange??>
self.${instanceKey}RowSelectionChange(checked);
</#if>

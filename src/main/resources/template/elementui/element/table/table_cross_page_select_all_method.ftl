<#import "table_totals.ftl" as totals>
let key = '${primaryFieldName!"id"}';
let table = self.$refs.${instanceKey}Ref;
let pageRows = table ? table.data : [];
let checked = self.${instanceKey}TableDataChecked;
pageRows.forEach((row) => {
    let index = checked.findIndex((item) => item[key] === row[key]);
    if (selection.length > 0 && index < 0) {
        checked.push(row);
    }
    if (selection.length === 0 && index > -1) {
        checked.splice(index, 1);
    }
});
<@totals.selectedSums rows="checked"/>
<#if rowSelectionChange??>
self.${instanceKey}RowSelectionChange(checked);
</#if>

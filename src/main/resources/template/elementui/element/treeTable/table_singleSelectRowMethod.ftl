let table = self.$refs.${instanceKey}Ref;
if (table && selection.length > 1) {
    let last = selection[selection.length - 1];
    table.clearSelection();
    table.toggleRowSelection(last, true);
}

let table = self.$refs.${instanceKey}TableRef;
if (table) {
    table.setActiveRow(row);
}

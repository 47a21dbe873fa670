let table = self.$refs.${instanceKey}TableRef;
if (table) {
    table.clearActived().then(() => {
        table.revertData(row);
    });
}

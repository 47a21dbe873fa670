self.$nextTick(() => {
    let table = self.$refs.${instanceKey}Ref;
    if (!table) {
        return;
    }
    let key = '${primaryFieldName!"id"}';
    let checked = self.${instanceKey}TableDataChecked;
    table.data.forEach((row) => {
        if (checked.some((item) => item[key] === row[key])) {
            table.toggleRowSelection(row, true);
        }
    });
});

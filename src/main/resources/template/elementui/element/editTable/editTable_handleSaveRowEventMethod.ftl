let table = self.$refs.${instanceKey}TableRef;
if (table) {
    table.validate(row).then((errMap) => {
        if (!errMap) {
            table.clearActived();
        }
    });
}

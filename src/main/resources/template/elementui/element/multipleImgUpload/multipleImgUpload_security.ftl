self.${instanceKey}TableDataChecked.forEach((row) => {
    row.securityLevel = command;
});

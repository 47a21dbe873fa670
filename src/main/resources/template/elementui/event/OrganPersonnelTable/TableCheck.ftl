self.$nextTick(() => {
  ${tableData}.forEach((row) => {
    if (${checkedTableData}.some((item) => item.id === row.id)) {
      self.$refs.${tableInstanceKey}Ref.toggleRowSelection(row, true);
    }
  });
});

${tableData}.forEach((row) => {
  self.$set(row, 'disabled', ${checkedTableData}.some((item) => item.id === row.id));
});

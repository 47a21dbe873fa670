${tableCheckData}.forEach((item) => {
  if (${checkedTableData}.indexOf(item) === -1) {
    ${checkedTableData}.push(item);
  }
});

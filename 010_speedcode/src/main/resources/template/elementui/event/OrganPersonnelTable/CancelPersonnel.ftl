${checkedTableData} = ${checkedTableData}.filter((item) => ${checkedTableCheckData}.indexOf(item) === -1);
if (self.$refs.${tableInstanceKey}Ref) {
  self.$refs.${tableInstanceKey}Ref.clearSelection();
}

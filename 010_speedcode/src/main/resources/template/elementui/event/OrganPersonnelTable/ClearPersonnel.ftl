${checkedTableData}.splice(0, ${checkedTableData}.length);
if (self.$refs.${tableInstanceKey}Ref) {
  self.$refs.${tableInstanceKey}Ref.clearSelection();
}

<#if treeTableInstanceKey?has_content && treeTableInstanceKey != "null">
{
const selectValue = ${from};
(self.${treeTableInstanceKey}Data || []).forEach((row) => {
  self.$refs.${treeTableInstanceKey}Ref.toggleRowSelection(row, row.id === selectValue);
});
}
</#if>

<#if treeKey?has_content && tableKey?has_content>
self.$refs.${treeKey}Ref.getCheckedNodes().forEach((node) => {
  if (!self.${tableKey}Data.some((item) => item.id === node.id)) {
    self.${tableKey}Data.push(node);
  }
});
</#if>

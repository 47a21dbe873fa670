<#if tableKey?has_content>
self.${tableKey}Data = self.getArrDifference(self.${tableKey}Data, self.${tableKey}TableDataChecked);
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedNodes(self.${tableKey}Data);
</#if>
</#if>

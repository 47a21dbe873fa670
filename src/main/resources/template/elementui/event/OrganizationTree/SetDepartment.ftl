<#if treeKey?has_content && tableKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys((self.${tableKey}Data || []).map((item) => item.id));
</#if>

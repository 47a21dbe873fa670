<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedNodes(self.$refs.${treeKey}Ref.data || []);
</#if>

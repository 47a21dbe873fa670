<#if tableKey?has_content>
self.${tableKey}Data = [];
</#if>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys([]);
</#if>

<#list [treeKeyToTem!, sendTreeKeyToTem!] as treeKey>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.setCheckedKeys([]);
</#if>
</#list>
<#if depTableKeyToTem?has_content>
self.${depTableKeyToTem}Data = [];
</#if>

<#if depTableKeyToTem?has_content>
<#list [treeKeyToTem!, sendTreeKeyToTem!] as treeKey>
<#if treeKey?has_content>
self.$refs.${treeKey}Ref.getCheckedNodes().forEach((node) => {
  if (!self.${depTableKeyToTem}Data.some((item) => item.id === node.id)) {
    self.${depTableKeyToTem}Data.push(node);
  }
});
</#if>
</#list>
</#if>

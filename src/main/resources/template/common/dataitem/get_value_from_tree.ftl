<#-- method (fromData, computedRes): copies the tree, mapping the fields of every node -->
(fromData || []).forEach((item) => {
  let node = <#if (mapping![])?has_content>{ <#list mapping as field>${field.toDataItem}: item.${field.fromDataItem}<#sep>, </#list> }<#else>Object.assign({}, item)</#if>;
  if (item.children && item.children.length > 0) {
    node.children = self.${instanceKey}fromTreeGetValue(item.children, []);
  }
  computedRes.push(node);
});
return computedRes;

<#-- method (datas, rootDataArray): maps the given items and hangs their children below them -->
return rootDataArray.map((item) => {
  let node = { <#list mapping![] as field>${field.toDataItem}: item.${field.fromDataItem}<#sep>, </#list> };
  let children = datas.filter((data) => data.${pid!"pid"} !== undefined && data.${pid!"pid"} === node.${id!"id"});
  if (children.length > 0) {
    node.children = self.${instanceKey}fromArrayGetValueChildren(datas, children);
  }
  return node;
});

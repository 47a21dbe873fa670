<#if nodeClick>
self.${id}ClickNode = data;
</#if>
<#if rootNodeClick>
if (node.level === 1) {
    self.${id}RootNodeClick(data, node);
}
</#if>
<#if nodeClick>
self.${id}NodeClick(data, node);
</#if>

let tree = self.$refs.${instanceKey}Ref;
self.${checkedData} = tree ? tree.getCheckedNodes() : [];
<#if hasCheckNode>
self.${instanceKey}NodeCheck(data, checked);
</#if>

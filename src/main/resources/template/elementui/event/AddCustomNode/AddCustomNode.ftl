<#if isRelateGateway>
self.${rootKey}${currentKey}CustomFlowNodeVisible = true;
<#else>
self.${rootKey}${currentKey}CustomFlowNodeSingleVisible = true;
</#if>

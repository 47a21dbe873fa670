<#if isRelateGateway>self.${rootKey}CustomFlowNodeVisible = true;
<#else>self.${rootKey}CustomFlowNodeSingleVisible = true;
</#if><#list bodies![] as body>${body}
</#list>

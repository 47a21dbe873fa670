self.${rootKey}SelectCandidateObject = {};
<#if nextNodeId?has_content>
self.${nextNodeId}OptionQuery();
</#if>

<#if treeInstanceKey?has_content>
self.${treeInstanceKey}TreeDataLoad();
</#if>
<#list bodies![] as body>
${body}
</#list>

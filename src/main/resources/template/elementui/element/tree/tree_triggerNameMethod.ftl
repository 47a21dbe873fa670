self.${instanceKey}${template}(label, currentNode, currentData, () => {
<#if bodies??>
<#list bodies as body>
${body}
</#list>
</#if>
});

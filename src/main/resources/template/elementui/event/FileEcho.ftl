<#list arr![] as item>
<#if item.fileUpload??>
${item.formColumn} = [].concat(self.${item.fileUpload}FileList || []);
</#if>
</#list>
<#list bodies![] as body>
${body}
</#list>

<#if singleUploadIdInstanceKey?has_content>
self.${singleUploadIdInstanceKey}FileQuery();
</#if>
<#list bodies![] as body>
${body}
</#list>

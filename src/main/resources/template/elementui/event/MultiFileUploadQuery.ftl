<#if multiFileUploadIdInstanceKey?has_content>
self.${multiFileUploadIdInstanceKey}FileQuery();
</#if>

<#if singleUploadIdInstanceKey?has_content>
if (${formColumn}) {
  self.${singleUploadIdInstanceKey}FileQuery();
}
</#if>

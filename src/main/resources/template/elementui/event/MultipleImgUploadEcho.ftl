<#if multipleImgUploadIdInstanceKey?has_content>
if (${formColumn}) {
  self.${multipleImgUploadIdInstanceKey}FileQuery();
}
</#if>

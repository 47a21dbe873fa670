<#if fileIdInstanceKey?has_content>
self.${fileIdInstanceKey}FileDownload(self.${fileIdInstanceKey}FileId, self.${fileIdInstanceKey}FileName, () => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

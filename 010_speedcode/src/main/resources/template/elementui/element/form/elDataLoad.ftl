<#if formInstanceKey?has_content>
self.${formInstanceKey}FormLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

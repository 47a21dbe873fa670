<#if tableInstanceKey?has_content>
<#if currentInstanceKey??>
self.${currentInstanceKey}importF(null, () => {
<#else>
self.${tableInstanceKey}importF(() => {
</#if>
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

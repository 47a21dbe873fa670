<#if tableInstanceKey?has_content>
self.${tableInstanceKey}TableLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

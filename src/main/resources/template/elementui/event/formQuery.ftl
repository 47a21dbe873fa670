<#if formIns??>
self.${formIns}FormLoad((res) => {
<#list bodies![] as body>
  ${body}
</#list>
});
<#else>
<#list bodies![] as body>
${body}
</#list>
</#if>

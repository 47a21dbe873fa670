<#if tableInstanceKey?has_content>
<#if returnFirst?? && returnFirst?is_boolean && returnFirst>
self.${tableInstanceKey}ListQuery.current = 1;
</#if>
self.${tableInstanceKey}TableLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

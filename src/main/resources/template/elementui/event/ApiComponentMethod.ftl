<#if instanceKey?has_content>
self.${methodName}(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

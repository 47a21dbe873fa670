<#if instanceKey?has_content>
self.${instanceKey}ApiLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

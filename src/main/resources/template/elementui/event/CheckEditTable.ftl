<#if id?has_content && id != "null">
self.$refs.${id}Ref.validate(true).then((errMap) => {
  if (!errMap) {
<#list bodies![] as body>
    ${body}
</#list>
  }
});
</#if>

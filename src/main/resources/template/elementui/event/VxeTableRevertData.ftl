<#if instanceKey?has_content>
self.$refs.${instanceKey}Ref.revertData();
</#if>
<#list bodies![] as body>
${body}
</#list>

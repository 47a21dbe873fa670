<#if instanceKey?has_content>
self.$refs.${instanceKey}Ref.print();
</#if>
<#list bodies![] as body>
${body}
</#list>

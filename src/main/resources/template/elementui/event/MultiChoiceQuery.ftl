<#if tableInstanceKey?has_content>
self.${tableInstanceKey}OptionLoad();
</#if>
<#list bodies![] as body>
${body}
</#list>

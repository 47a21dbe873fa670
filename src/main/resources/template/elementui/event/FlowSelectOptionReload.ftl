<#if instanceKey?has_content>
self.${instanceKey}OptionLoad();
</#if>
<#list bodies![] as body>
${body}
</#list>

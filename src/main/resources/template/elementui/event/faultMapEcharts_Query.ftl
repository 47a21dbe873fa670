<#if instanceKey?has_content>
self.${instanceKey}FaultMapLoad();
</#if>
<#list bodies![] as body>
${body}
</#list>

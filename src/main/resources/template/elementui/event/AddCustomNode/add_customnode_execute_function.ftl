<#list bodies![] as body>
${body}
</#list>

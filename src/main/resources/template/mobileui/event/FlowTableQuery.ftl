<#if tableInstanceKey?has_content>self.${tableInstanceKey}page.current = 1;
self.${tableInstanceKey}ListLoad({<#if processDefinitionKey??> processDefinitionKey: '${processDefinitionKey}'</#if> }).then((rows) => {
  self.${tableInstanceKey}ListData = rows;
<#list bodies![] as body>  ${body}
</#list>});
</#if>

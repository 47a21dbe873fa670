<#if tableInstanceKey?has_content>
<#if processDefinitionKey?has_content>
<#-- 流程表格按所选流程（流程标识）查询 -->
self.${tableInstanceKey}ProcessDefinitionKey = '${processDefinitionKey}';
</#if>
self.${tableInstanceKey}TableLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
</#if>

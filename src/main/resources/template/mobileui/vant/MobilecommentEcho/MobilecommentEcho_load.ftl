<#if customFuncConfig??><#list customFuncConfig as func>self.${instanceKey}Data = ${func.fileIdentify}.${func.functionName}(<#list func.paramName as param>${param}<#sep>, </#list>);
</#list><#else>let processInsId = self.$route && self.$route.query ? self.$route.query.processInsId : '';
if (!processInsId) {
  return;
}
hussarRequest.get('/bpm/workflow/comments', { params: { processInsId: processInsId } }).then((res) => {
  self.${instanceKey}FlowComments = res && res.data ? res.data : [];
});
</#if>

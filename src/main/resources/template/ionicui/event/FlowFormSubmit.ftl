<#if formVerify?? && formIns?has_content>if (typeof self.${formIns}_FORM_VERIFY === 'function' && !self.${formIns}_FORM_VERIFY()) {
  return;
}
</#if><#if importName?has_content && importMethod?has_content>{
  let flowData = Object.assign({}, self.${insForm}, self.jxd_0FlowData);
  let query = self.$route && self.$route.query ? self.$route.query : {};
  flowData.taskId = flowData.taskId || query.taskId;
  flowData.processInsId = flowData.processInsId || query.processInsId;
<#if (optionType!"") == "unified" && commentOption?? && commentOption?is_string>  flowData.comment = ${commentOption};
</#if>  ${importName}.${importMethod}(flowData).then(() => {
    self.$toast('操作成功');
<#if changePagePath?has_content>    self.$router.push('${changePagePath}');
<#elseif pageCloseBoolean!false>    self.$router.go(-1);
</#if>  });
}
</#if>

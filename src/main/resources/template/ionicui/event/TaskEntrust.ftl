<#if importName?has_content && importMethod?has_content>{
  let flowData = Object.assign({}, self.${insForm}, self.jxd_0FlowData);
  let query = self.$route && self.$route.query ? self.$route.query : {};
  flowData.taskId = flowData.taskId || query.taskId;
  flowData.processInsId = flowData.processInsId || query.processInsId;
  if (!flowData.consignor) {
    self.$toast('请选择委托人');
    return;
  }
  ${importName}.${importMethod}(flowData).then(() => {
    self.$toast('委托成功');
<#if changePagePath?has_content>    self.$router.push('${changePagePath}');
<#elseif pageCloseBoolean!false>    self.$router.go(-1);
</#if>  });
}
</#if>

<#if formVerify?? && formIns?has_content>Promise.resolve(typeof self.${formIns}_FORM_VERIFY !== 'function' || self.${formIns}_FORM_VERIFY()).then((valid) => {
if (!valid) {
  self.$toast('请检查表单填写');
  return;
}
</#if><#if importName?has_content && importMethod?has_content>let flowData = Object.assign({}, self.${insForm});
let query = self.$route && self.$route.query ? self.$route.query : {};
flowData.taskId = query.taskId;
flowData.processInsId = query.processInsId;
<#if (optionType!"") == "unified" && commentOption?? && commentOption?is_string>flowData.comment = ${commentOption};
</#if>${importName}.${importMethod}(flowData).then((res) => {
  self.$toast('操作成功');
<#list bodies![] as body>  ${body}
</#list><#if hussarRouter?? && hussarRouter?has_content>  ${hussarRouter}
<#elseif changePagePath?? && changePagePath?has_content>  self.$router.push('${changePagePath}');
<#elseif pageCloseBoolean?? && pageCloseBoolean>  self.$router.go(-1);
</#if>});
</#if>
<#if formVerify?? && formIns?has_content>});
</#if>
<#assign comment = "''">
<#if optionType! == "unified" && commentOption?? && commentOption?is_string>
<#assign comment = commentOption>
<#elseif optionType! == "alone" && commentOption?? && commentOption?is_sequence>
<#assign ids = []>
<#list commentOption as option><#list option.slots![] as slot><#if slot.commentId??><#assign ids = ids + [slot.commentId]></#if></#list></#list>
<#if ids?has_content><#assign comment = "[" + ids?join(", ") + "].find((c) => c) || ''"></#if>
</#if>
<#if importName?has_content && importMethod?has_content>
{
const start = () => {
  ${importName}.${importMethod}({
    formData: self.${insForm},
    taskId: self.$route.query.taskId,
    processInstanceId: self.$route.query.processInstanceId,
    comment: ${comment},
  }).then((res) => {
    self.$message.success('驳回成功');
<#list bodies![] as body>
    ${body}
</#list>
<#if hussarRouter?has_content>
    ${hussarRouter}
<#elseif changePagePath?has_content>
    self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif pageCloseBoolean!false>
    self.$router.back();
</#if>
  });
};
<#if formIns?has_content>
self.$refs.${formName}.validate((valid) => {
  if (valid) {
    start();
  }<#if formVerify??> else {
    self.${formIns}FormVerifyFail();
  }</#if>
});
<#else>
start();
</#if>
}
<#else>
// 表单未绑定数据模型，驳回动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

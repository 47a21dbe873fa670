<#assign comment = "''">
<#if optionType! == "unified" && commentOption?? && commentOption?is_string>
<#assign comment = commentOption>
<#elseif optionType! == "alone" && commentOption?? && commentOption?is_sequence>
<#assign ids = []>
<#list commentOption as option><#list option.slots![] as slot><#if slot.commentId??><#assign ids = ids + [slot.commentId]></#if></#list></#list>
<#if ids?has_content><#assign comment = "[" + ids?join(", ") + "].find((c) => c) || ''"></#if>
</#if>
<#if importName?has_content>
${importName}.${importMethod}({
  formData: self.${formIns}FormData,
  taskId: self.$route.query.taskId,
  comment: ${comment},
  coJudge: self.${rootKey}${currentKey}CoJudge,
}).then((res) => {
  self.$message.success('操作成功');
<#if changePagePath?has_content>
  self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif pageCloseBoolean!false>
  self.$router.back();
</#if>
});
<#else>
// 表单未绑定数据模型，协审动作未生成
</#if>

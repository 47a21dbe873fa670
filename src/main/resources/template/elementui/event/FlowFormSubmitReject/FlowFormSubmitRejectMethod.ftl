<#assign comment = "''">
<#if optionType! == "unified" && commentOption?? && commentOption?is_string>
<#assign comment = commentOption>
<#elseif optionType! == "alone" && commentOption?? && commentOption?is_sequence>
<#assign ids = []>
<#list commentOption as option><#list option.slots![] as slot><#if slot.commentId??><#assign ids = ids + [slot.commentId]></#if></#list></#list>
<#if ids?has_content><#assign comment = "[" + ids?join(", ") + "].find((c) => c) || ''"></#if>
</#if>
<#if importName?has_content && importMethod?has_content>
<#if addSaveDataToTem?has_content>
${addSaveDataToTem}
</#if>
const flowEventData = {
  formData: self.${insForm},
  taskId: self.$route.query.taskId,
  processDefinitionKey: self.$route.query.processDefinitionKey,
  comment: ${comment},
<#if isSelectParticipant??>
  participant: self.jxd_0FlowData.${currentKey}Participant,
</#if>
};
<#if queryDatasetToTem?has_content>
${queryDatasetToTem}
</#if>
${importName}.${importMethod}(flowEventData).then((res) => {
<#if oldForm??>
  self.${oldForm} = JSON.parse(JSON.stringify(self.${insForm}));
</#if>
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
<#else>
// 表单未绑定数据模型，驳回动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

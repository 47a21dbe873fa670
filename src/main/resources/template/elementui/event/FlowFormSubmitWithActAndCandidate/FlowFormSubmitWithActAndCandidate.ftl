<#assign comment = "''">
<#if optionType! == "unified" && commentOption?? && commentOption?is_string>
<#assign comment = commentOption>
<#elseif optionType! == "alone" && commentOption?? && commentOption?is_sequence>
<#assign ids = []>
<#list commentOption as option><#list option.slots![] as slot><#if slot.commentId??><#assign ids = ids + [slot.commentId]></#if></#list></#list>
<#if ids?has_content><#assign comment = "[" + ids?join(", ") + "].find((c) => c) || ''"></#if>
</#if>
<#-- 意见框：统一意见组件的值作意见，勾选必填且未隐藏时须填写 -->
<#assign opinion = (opinionId!"")?has_content && opinionId != "self.Data">
<#if comment == "''" && opinion><#assign comment = opinionId + " || ''"></#if>
<#-- 增量保存的子表代码只在各子表都找到其表格组件时（isIncrment）运行 -->
<#assign increment = !(isIncrment?? && isIncrment?is_boolean && !isIncrment)>
<#if importName?has_content && importMethod?has_content>
{
const start = () => {
<#if nodeReferData?? && nodeReferData != "self.">
<#-- 下一节点没有可选项（如流向结束）时不必选 -->
  if (!${nodeReferData}<#if (nextNodeKeyToTemplate!"")?has_content> && ${nextNodeIdActOptions}.length > 0</#if>) {
    self.$message.warning('请选择下一节点');
    return;
  }
</#if>
<#if candidateReferData?? && candidateReferData != "self.">
<#-- 有候选人（alternative）时须选办理人，单选时只能选一位 -->
  if (!${candidateIdHidden}<#if alternative?? && alternative != "self.CandidateData"> && ${alternative}.length > 0</#if> && (!${candidateReferData} || ${candidateReferData}.length === 0)) {
    self.$message.warning('请选择办理人');
    return;
  }
<#if singleSelection?? && singleSelection != "self.CandidateSingleSelection">
  if (${singleSelection} && ${candidateReferData}.length > 1) {
    self.$message.warning('只能选择一位办理人');
    return;
  }
</#if>
</#if>
<#if opinion && opinionFormCheck?? && opinionHidden??>
  if (${opinionFormCheck} && ${opinionHidden} && !${opinionId}) {
    self.$message.warning('请填写意见');
    return;
  }
</#if>
<#if addSaveDataToTem?has_content && increment>
  ${addSaveDataToTem}
</#if>
  const flowEventData = {
    formData: self.${insForm},
    taskId: self.$route.query.taskId,
    processDefinitionKey: self.$route.query.processDefinitionKey,
    comment: ${comment},
<#if nodeReferData?? && nodeReferData != "self.">
    nextNodeId: ${nodeReferData},
</#if>
<#if candidateReferData?? && candidateReferData != "self.">
    candidates: ${candidateReferData},
</#if>
  };
<#if queryDatasetToTem?has_content && increment>
  ${queryDatasetToTem}
</#if>
  ${importName}.${importMethod}(flowEventData).then((res) => {
    self.${oldForm} = JSON.parse(JSON.stringify(self.${insForm}));
    self.$message.success('提交成功');
<#list bodies![] as body>
    ${body}
</#list>
<#if hussarRouter?has_content>
    ${hussarRouter}
<#elseif changePagePath?has_content>
    self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif (pageCloseBoolean!false) || (sourcePage!2) != 2>
    self.$router.back();
</#if>
  });
};
<#if formIns?has_content && (formVerify?? || submitVerify??)>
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
// 表单未绑定数据模型，提交动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

<#if candidateId?has_content && nodeReferData?has_content>
<#if isNodeClickOrBtnClick?? && nextNodeIdOptionQuery??>
<#-- 树节点或按钮点击时先重新查询下一节点 -->
${nextNodeIdOptionQuery};
</#if>
<#if isRadioChange?? && nextNodeIdOldData??>
<#-- 所选节点未变时保留已选的办理人 -->
if (${nextNodeIdOldData} === ${nodeReferData}) {
  return;
}
${nextNodeIdOldData} = ${nodeReferData};
</#if>
<#if disableInstanceKey?has_content>
${disableInstanceKey}
</#if>
<#if endEvent?? && nextNodeId?has_content>
<#-- 流向结束节点时没有办理人 -->
if (${endEvent}) {
  ${candidateData} = [];
  ${candidateReferData} = [];
  return;
}
</#if>
fetch('${(candidateQueryApi!actNodeQueryUrl)?js_string}' + '?nodeId=' + encodeURIComponent(${nodeReferData} || '')<#if filterCandidate! == "data.id"> + '&organId=' + encodeURIComponent(data.id)<#elseif treeReferData?has_content> + '&organId=' + encodeURIComponent(${treeReferData} || '')<#elseif isSelectData??> + '&organId=' + encodeURIComponent(self.${selectData} || '')</#if><#if applicationId?has_content> + '&applicationId=${applicationId?js_string}'</#if>)
  .then((res) => res.json())
  .then((res) => {
    ${candidateData} = res.data || [];
    ${candidateReferData} = [];
  });
</#if>

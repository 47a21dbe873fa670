<#if candidateId?has_content && nodeReferData?has_content>
<#if disableInstanceKey?has_content>
${disableInstanceKey}
</#if>
fetch('${(candidateQueryApi!actNodeQueryUrl)?js_string}' + '?nodeId=' + encodeURIComponent(${nodeReferData} || '')<#if filterCandidate! == "data.id"> + '&organId=' + encodeURIComponent(data.id)<#elseif treeReferData?has_content> + '&organId=' + encodeURIComponent(${treeReferData} || '')</#if>)
  .then((res) => res.json())
  .then((res) => {
    ${candidateData} = res.data || [];
    ${candidateReferData} = [];
  });
</#if>

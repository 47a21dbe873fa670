<#if api?has_content>
fetch('${api?js_string}' + '?deptId=' + encodeURIComponent(${queryTreeData}))
  .then((res) => res.json())
  .then((res) => {
    ${tableData} = res.data || [];
  });
</#if>

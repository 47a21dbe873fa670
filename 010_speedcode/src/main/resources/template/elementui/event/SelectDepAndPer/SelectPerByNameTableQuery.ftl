<#if api?has_content>
fetch('${api?js_string}' + '?name=' + encodeURIComponent(<#if checkedInputId?has_content>self.${checkedInputId}Data || </#if>''))
  .then((res) => res.json())
  .then((res) => {
    ${tableData} = res.data || [];
  });
</#if>

<#if importName?has_content>return ${importName}.${importMethod}('${dictType!}').then((res) => {
  let rows = res && res.data ? res.data : [];
  self.${stepsDatas} = rows.map(row => ({ id: row.value, name: row.label }));
});
</#if>

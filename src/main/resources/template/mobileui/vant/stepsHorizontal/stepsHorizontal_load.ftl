<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>return ${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${stepsDatas} = rows.map(row => ({ id: row['${idField!"id"}'], name: row['${nameField!"name"}'] }));
});
</#if>

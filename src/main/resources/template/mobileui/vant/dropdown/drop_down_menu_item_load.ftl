<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${optionStringName} = rows.map(row => ({ text: row['${text}'], value: row['${value}'] }));
});
</#if>

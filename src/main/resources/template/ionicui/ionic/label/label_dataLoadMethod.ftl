<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  let labels = {};
  rows.forEach((row) => {
    labels[row['${value}']] = row['${label}'];
  });
  self.${labelData} = labels;
});
</#if>

<#if importName?has_content>${importName}.${importMethod}('${dictType!}').then((res) => {
  let rows = res && res.data ? res.data : [];
  self.${instanceKey}Options = rows.map(row => ({ name: row.label, value: row.value }));
});
</#if>

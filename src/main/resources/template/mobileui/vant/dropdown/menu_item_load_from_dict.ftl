<#if importName?has_content>${importName}.${importMethod}('${dictType!}').then((res) => {
  let rows = res && res.data ? res.data : [];
  self.${instanceKey}DropDownMenuOptions = rows.map(row => ({ text: row.label, value: row.value }));
});
</#if>

<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if queryCheck?has_content>
if (${queryCheck}) {
    self.${insOption} = [];
    return;
}
</#if>
${importName}.${importMethod}(<#if dictType?has_content>'${dictType}'<#else>${importName}Obj</#if>).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${insOption} = rows.map((row) => ({ label: row['${label}'], value: row['${value}'] }));
});
</#if>

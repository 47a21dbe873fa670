<#assign optionLabel = labelKey!"name">
<#assign optionValue = valueKey!"value">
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
<#-- 多选框组的值按逗号拆成文本，选项值也取文本才能选中 -->
    self.${insOption} = rows.map((row) => ({ ${optionLabel}: row['${label}'], ${optionValue}: <#if isCheckBox?? && isCheckBox>String(row['${value}'])<#else>row['${value}']</#if> }));
});
</#if>

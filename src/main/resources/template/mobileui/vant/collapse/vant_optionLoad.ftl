<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${id}CollapseOptions = rows.map(row => ({
    name: row['${nameField}'],
    title: <#if title??>row['${title}']<#else>''</#if>,
    value: <#if value??>row['${value}']<#else>''</#if>,
    label: <#if label??>row['${label}']<#else>''</#if>,
    icon: <#if icon??>row['${icon}']<#else>''</#if>,
    disabled: <#if disabled??>!!row['${disabled}']<#else>false</#if>,
    isLink: <#if isLink??>row['${isLink}'] !== false<#else>true</#if>,
    content: <#if content??>row['${content}']<#else>''</#if>
  }));
});
</#if>

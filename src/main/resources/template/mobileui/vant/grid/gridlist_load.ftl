<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${bindData} = rows.map(row => ({ text: <#if text??>row['${text}']<#else>''</#if>, url: <#if url??>row['${url}']<#else>''</#if>, imgUrl: <#if imgUrl??>row['${imgUrl}']<#else>''</#if> }));
});
</#if>

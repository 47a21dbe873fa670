<#if importName?has_content><#if dictType?has_content && importMethod?starts_with("GET_DICT")>${importName}.${importMethod}('${dictType}')<#else>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj)</#if>.then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${ldcpId}SpanList = rows.map(row => ({ id: row['${idField!"id"}'], tabName: row['${contentField!"label"}'], checked: <#if checkedField??>!!row['${checkedField}']<#else>false</#if> }));
  if (typeof callback === 'function') {
    callback(self.${ldcpId}SpanList);
  }
});
</#if>

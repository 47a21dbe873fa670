<#assign paged = ((props.isPagination)!false)?string?lower_case == "true">
<#if importName?has_content>let ${importName}Obj = Object.assign({${queryAttr!}}, cond || {});
<#if paged>${importName}Obj.current = self.${instanceKey}Current;
${importName}Obj.size = self.${instanceKey}Size;
</#if>return ${importName}.${importMethod}(${importName}Obj).then((res) => {
  let data = res && res.data ? res.data : {};
<#if paged>  self.${instanceKey}Total = data.total || 0;
</#if>  return Array.isArray(data) ? data : (data.records || []);
});
<#else>return Promise.resolve([]);
</#if>

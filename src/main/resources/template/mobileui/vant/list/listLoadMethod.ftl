<#if labelsLoad?? && labelsLoad?has_content><#list labelsLoad as load>${load}
</#list></#if><#if importName?has_content>let ${importName}Obj = Object.assign({${queryAttr!}}, cond || {});
<#if isPagination??>${importName}Obj.current = self.${instanceKey}page.current;
${importName}Obj.size = self.${instanceKey}page.size;
</#if>let res = await ${importName}.${importMethod}(${importName}Obj);
let data = res && res.data ? res.data : {};
<#if isPagination??>self.${instanceKey}page.total = data.total || 0;
self.${instanceKey}total = self.${instanceKey}page.total;
</#if>return Array.isArray(data) ? data : (data.records || []);
<#else>return [];
</#if>

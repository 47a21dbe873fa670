<#if importName?has_content>if (isFresh) {
  self.${instanceKey}current = 1;
}
let ${importName}Obj = {${queryAttr!}};
<#if isPagination??>${importName}Obj.current = self.${instanceKey}current || 1;
${importName}Obj.size = self.${instanceKey}size;
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let data = res && res.data ? res.data : [];
  let rows = Array.isArray(data) ? data : (data.records || []);
  self.${instanceKey}StepsData = isFresh || !self.${instanceKey}current || self.${instanceKey}current === 1 ? rows : self.${instanceKey}StepsData.concat(rows);
  self.${instanceKey}total = data.total || rows.length;
<#if isPagination??>  self.${instanceKey}current = (self.${instanceKey}current || 1) + 1;
  self.${instanceKey}finished = self.${instanceKey}StepsData.length >= self.${instanceKey}total;
<#else>  self.${instanceKey}finished = true;
</#if>  self.${instanceKey}loading = false;
  self.${instanceKey}refresh = false;
<#if showConfig??>  self.${instanceKey}ReplaceData();
</#if>  if (typeof calcback === 'function') {
    calcback(rows);
  }
});
</#if>

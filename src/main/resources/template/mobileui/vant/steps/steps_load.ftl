<#if importName?has_content>let ${importName}Obj = {${queryAttr!}};
return ${importName}.${importMethod}(${importName}Obj).then((res) => {
  let data = res && res.data ? res.data : [];
  self.${instanceKey}StepsData = Array.isArray(data) ? data : (data.records || []);
<#if showConfig??>  self.${instanceKey}ReplaceData();
</#if>});
</#if>

<#if importName?has_content><#if paramRes??>${paramRes}
<#else>let ${importName}Obj = {};
</#if><#if paramValidation??>if (!self.${paramValidation}(${importName}Obj)) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let data = res && res.data !== undefined ? res.data : res;
  self.${instanceKey}Data = data;
<#if isList?? && listKey??>  let listData = data<#if paramName?has_content> ? data.${paramName} : []</#if>;
  self.${listKey}ListData = Array.isArray(listData) ? listData : (listData && listData.records ? listData.records : []);
</#if>  if (typeof callback === 'function') {
    callback(data, isFresh);
  }
});
</#if>

<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if props.isPagination?? && props.isPagination?is_boolean && props.isPagination>
${importName}Obj.current = self.${instanceKey}ListQuery.current;
${importName}Obj.size = self.${instanceKey}ListQuery.size;
</#if>
self.${instanceKey}TableLoading = true;
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let result = (res && res.data) || {};
    let rows = Array.isArray(result) ? result : (result.records || []);
    self.${instanceKey}TableTotal = result.total || rows.length;
    return <#if isShowConfig??>self.${instanceKey}ReplaceData(rows)<#else>rows</#if>;
}).then((rows) => {
    self.${instanceKey}AllData = rows;
    ${dataName} = <#if pid?has_content && rowKey?has_content>self.${instanceKey}RootDataLoad()<#else>rows</#if>;
    self.${instanceKey}TableLoading = false;
<#if isLoadedEvent??>
    self.${instanceKey}TableLoaded();
</#if>
    if (callback && typeof callback === 'function') {
        callback(rows);
    }
}).catch(() => {
    self.${instanceKey}TableLoading = false;
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>

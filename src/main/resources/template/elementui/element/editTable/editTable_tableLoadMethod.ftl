<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if ListQuery??>
${importName}Obj.current = self.${ListQuery}.current;
${importName}Obj.size = self.${ListQuery}.size;
</#if>
self.${instanceKey}TableLoading = true;
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let result = (res && res.data) || {};
    let records = Array.isArray(result) ? result : (result.records || []);
<#if TableTotal??>
    self.${TableTotal} = result.total || records.length;
</#if>
    let rows = records.map((item) => ({ <#list colFields?keys as col>'${col}': item['${colFields[col]}']<#sep>, </#sep></#list> }));
    return <#if isShowConfig??>self.${instanceKey}ReplaceData(rows)<#else>rows</#if>;
}).then((rows) => {
    self.${dataName} = rows;
    self.${instanceKey}TableLoading = false;
<#if isLoadedEvent??>
    self.${instanceKey}TableLoaded();
</#if>
<#if rowSelectionChange??>
    self.${instanceKey}RowSelectionChange([]);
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

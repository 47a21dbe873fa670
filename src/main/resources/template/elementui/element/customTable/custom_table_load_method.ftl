<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if ListQuery??>
${importName}Obj.current = self.${ListQuery}.current;
${importName}Obj.size = self.${ListQuery}.size;
</#if>
<#if isTableLoadByOrderDy?? && (renderSortOverall!false) && ListQuery??>
<#-- 全局排序：按当前排序字段查询 -->
${importName}Obj.orderField = self.${ListQuery}.orderField;
${importName}Obj.orderType = self.${ListQuery}.orderType;
</#if>
self.${instanceKey}TableLoading = true;
${importName}.<#if isTableLoadByOrderDy??>${importMethodByOrderDy}<#else>${importMethod}</#if>(${importName}Obj).then((res) => {
    let result = (res && res.data) || {};
    let records = Array.isArray(result) ? result : (result.records || []);
    self.${instanceKey}Data = records.map((item) => ({ <#list colFields?keys as col>'${col}': item['${colFields[col]}']<#sep>, </#sep></#list> }));
<#if TableTotal??>
    self.${TableTotal} = result.total || records.length;
</#if>
<#if isShowConfig??>
    self.${instanceKey}ReplaceData();
</#if>
    self.${instanceKey}TableLoading = false;
    if (callback && typeof callback === 'function') {
        callback(self.${instanceKey}Data);
    }
}).catch(() => {
    self.${instanceKey}TableLoading = false;
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>

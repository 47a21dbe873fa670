<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if ((props.flowTable)!false)?string == "true">
if (self.${instanceKey}ProcessDefinitionKey) {
    ${importName}Obj.processDefinitionKey = self.${instanceKey}ProcessDefinitionKey;
}
</#if>
<#if ListQuery??>
${importName}Obj.current = self.${ListQuery}.current;
${importName}Obj.size = self.${ListQuery}.size;
</#if>
<#-- 全局排序：有排序字段时带上排序并用排序查询 -->
<#assign sortQuery = (renderSortOverall!false) && ListQuery?? && importMethodByOrderDy?has_content && importMethodByOrderDy != importMethod>
<#if sortQuery>
${importName}Obj.orderField = self.${ListQuery}.orderField;
${importName}Obj.orderType = self.${ListQuery}.orderType;
</#if>
self.${instanceKey}TableLoading = true;
<#if sortQuery>(self.${ListQuery}.orderField ? ${importName}.${importMethodByOrderDy} : ${importName}.${importMethod})<#else>${importName}.${importMethod}</#if>(${importName}Obj).then(<#if isShowConfig>async </#if>(res) => {
    let result = (res && res.data) || {};
    let records = Array.isArray(result) ? result : (result.records || []);
    let rows = records.map((item) => ({ <#list colFields?keys as col>'${col}': item['${colFields[col]}']<#sep>, </#sep></#list> }));
<#if isShowConfig>
    rows = await self.${instanceKey}ReplaceData(rows);
</#if>
    ${dataName} = rows;
<#if TableTotal??>
    self.${TableTotal} = result.total || rows.length;
</#if>
<#if crossPageSelect??>
    self.${instanceKey}SetCheckboxRow();
</#if>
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

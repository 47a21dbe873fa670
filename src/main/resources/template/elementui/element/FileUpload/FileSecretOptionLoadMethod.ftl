<#-- 密级选项：数据模型查询（查询条件未填时不查）或字典查询（密级字典带所关联的值与是否主租户） -->
<#if importName?has_content>
<#if queryAttr??>
let ${importName}Obj = { ${queryAttr} };
<#if queryCheck?has_content>
if (${queryCheck}) {
    self.${instanceKey}degreeList = [];
    typeof callback === 'function' && callback();
    return;
}
</#if>
</#if>
${importName}.${importMethod}(<#if queryAttr??>${importName}Obj<#else>'${dictType!}'<#if isMaster??>, ${(dictInstanceKey!"")?has_content?then(dictInstanceKey!"", "''")}, ${isMaster}<#elseif dictInstanceKey?has_content>, ${dictInstanceKey}</#if></#if>).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${instanceKey}degreeList = rows.map((row) => ({ label: row['${label}'], value: row['${value}'] }));
    typeof callback === 'function' && callback();
});
<#else>
typeof callback === 'function' && callback();
</#if>

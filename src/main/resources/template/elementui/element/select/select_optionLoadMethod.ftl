<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if queryCheck?has_content>
if (${queryCheck}) {
    self.${insOption} = [];
    if (callback && typeof callback === 'function') {
        callback();
    }
    return;
}
</#if>
<#if loading?? && loading>
self.${dataSelectId}Loading = true;
</#if>
${importName}.${importMethod}(<#if dictType?has_content>'${dictType}'<#if isMaster??>, ${(dictInstanceKey!"")?has_content?then(dictInstanceKey!"", "''")}, ${isMaster}<#elseif dictInstanceKey?has_content>, ${dictInstanceKey}</#if><#else>${importName}Obj</#if>).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${insOption} = rows.map((row) => ({ ${customLabel}: row['${label}'], ${customValue}: row['${value}'] }));
<#if loading?? && loading>
    self.${dataSelectId}Loading = false;
</#if>
    if (callback && typeof callback === 'function') {
        callback();
    }
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>

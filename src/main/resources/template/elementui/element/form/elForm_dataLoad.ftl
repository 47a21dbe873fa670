<#if importName?has_content && importMethod?has_content>
let query = { ${showConfigItemInfos.queryObjectAttr!} };
${importName}.${importMethod}(query).then((res) => {
    let row = (res && res.data) || {};
<#if mappingMap??>
<#list mappingMap as mapping>
    ${insValue}.${mapping.field} = row.${mapping.relateField};
</#list>
</#if>
    if (callback && typeof callback === 'function') {
        callback(row);
    }
}).catch((err) => {
    if (sysExceptionCallback && typeof sysExceptionCallback === 'function') {
        sysExceptionCallback(err);
    }
});
</#if>

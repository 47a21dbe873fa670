<#if importName?has_content>
let ${importName}Obj = { ${queryAttr!} };
<#if queryCheck?has_content>
if (${queryCheck}) {
    self.${insData} = [];
    if (callback && typeof callback === 'function') {
        callback();
    }
    return;
}
</#if>
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${insData} = rows.map((row) => ({ id: row['${tid}'], label: row['${label}'], pid: row['${pid}']<#if sort?has_content>, sort: row['${sort}']</#if><#if levelName?has_content>, nodeType: row['${levelName}']</#if><#if relativeData?has_content>, relativeData: row['${relativeData}']</#if><#if relativeDataModel??><#list relativeDataModel?keys as key>, '${key}': row['${relativeDataModel[key]}']</#list></#if> }));
    self.${insData} = self.${rootData}();
    if (callback && typeof callback === 'function') {
        callback(self.${insData});
    }
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>

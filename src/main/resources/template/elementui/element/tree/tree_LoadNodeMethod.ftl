<#if importName?has_content>
let ${importName}Obj = { <#if lazyQueryAttr??>${lazyQueryAttr}<#else>${queryAttr!}</#if> };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    let datas = rows.map((row) => ({ id: row['${tid}'], label: row['${label}'], pid: row['${pid}']<#if sort?has_content>, sort: row['${sort}']</#if><#if levelName?has_content>, nodeType: row['${levelName}']</#if><#if relativeData?has_content>, relativeData: row['${relativeData}']</#if><#if relativeDataModel??><#list relativeDataModel?keys as key>, '${key}': row['${relativeDataModel[key]}']</#list></#if> }));
    let ids = datas.map((item) => item.id);
    resolve(node.level === 0 ? datas.filter((item) => String(item.pid) === '${root!}' || ids.indexOf(item.pid) < 0) : datas.filter((item) => item.pid === node.data.id));
});
<#else>
resolve([]);
</#if>

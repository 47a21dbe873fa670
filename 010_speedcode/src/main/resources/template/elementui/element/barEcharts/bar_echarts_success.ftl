<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
<#if queryCheck?has_content>if (!(${queryCheck})) {</#if>
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.xAxisData = rows.map((row) => row['${xAxisCols!""}']);
    ${optionData}.yAxisData = rows.map((row) => row['${seriesCols!""}']);
<#if legendCols?has_content>
    ${optionData}.legendData = rows.map((row) => row['${legendCols}']);
</#if>
});
<#if queryCheck?has_content>}</#if>
</#if>
<#include "bar_echarts_watch.ftl">

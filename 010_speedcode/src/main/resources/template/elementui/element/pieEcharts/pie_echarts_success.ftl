<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${labelData} = rows.map((row) => row['${xAxisCols!""}']);
    ${valueData} = rows.map((row) => row['${seriesCols!""}']);
});
</#if>
let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}EchartsData || {};
chart.setOption({
    title: { text: '${(titleText!"")?js_string}', left: '${titleAlign!"left"}', textStyle: { color: '${titleColor!"#000"}', fontSize: '${titleFontSize!"18"}' } },
    tooltip: { trigger: 'item' },
    legend: { data: data.labelData || [] },
    series: [{ type: 'pie', radius: '60%', data: (data.labelData || []).map((name, i) => ({ name: name, value: (data.valueData || [])[i] })) }]
}, true);

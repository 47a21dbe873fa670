<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.seriesResult = rows.map((row) => ({ name: row['${xAxisCols!""}'], value: row['${seriesCols!""}'] }));
    ${optionData}.legendEchart = rows.map((row) => row['${xAxisCols!""}']);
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
    legend: { data: data.legendEchart || [] },
    series: [{ type: 'pie', radius: ['40%', '70%'], data: data.seriesResult || [] }]
}, true);

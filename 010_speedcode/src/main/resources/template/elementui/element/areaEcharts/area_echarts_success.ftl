<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.xAxisData = rows.map((row) => row['${xAxisCols!""}']);
    ${optionData}.yAxisData = rows.map((row) => row['${seriesCols!""}']);
<#if legendCols?has_content>
    ${optionData}.legendData = rows.map((row) => row['${legendCols}']);
</#if>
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
    tooltip: { trigger: 'axis' },
    legend: { data: data.legendData || [] },
    xAxis: { type: 'category', name: '${(xAxisName!"")?js_string}', data: data.xAxisData || [] },
    yAxis: { type: 'value', name: '${(yAxisName!"")?js_string}' },
    series: [{ type: 'line', areaStyle: {}, data: data.yAxisData || [] }]
}, true);

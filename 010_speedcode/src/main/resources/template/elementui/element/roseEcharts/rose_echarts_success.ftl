<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.xAxisData = rows.map((row) => row['${xAxisCols!""}']);
    ${optionData}.seriesData = rows.map((row) => row['${seriesCols!""}']);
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
    series: [{ type: 'pie', roseType: 'radius', radius: ['20%', '70%'], data: (data.xAxisData || []).map((name, i) => ({ name: name, value: (data.seriesData || [])[i] })) }]
}, true);

<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.cityData = rows.map((row) => row['${axisCols!""}']);
    ${optionData}.valueData = rows.map((row) => row['${seriesCols!""}']);
    ${optionData}.longitudeData = rows.map((row) => row['${longitudeCols!""}']);
    ${optionData}.latitudeData = rows.map((row) => row['${latitudeCols!""}']);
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
    tooltip: { trigger: 'item' },
    legend: { data: data.legendData || [] },
    xAxis: { type: 'value', scale: true },
    yAxis: { type: 'value', scale: true },
    series: [{ type: 'scatter', data: (data.longitudeData || []).map((lng, i) => ({ name: (data.cityData || [])[i], value: [lng, (data.latitudeData || [])[i], (data.valueData || [])[i]] })) }]
}, true);

<#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    ${optionData}.itemName = rows.map((row) => row['${axisCols!""}']);
    ${optionData}.itemValue = rows.map((row) => row['${seriesCols!""}']);
    ${optionData}.indicatorData = rows.map((row) => ({ name: row['${axisCols!""}'] }));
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
    tooltip: {},
    radar: { indicator: (data.indicatorData || []).length > 0 ? data.indicatorData : (data.itemName || []).map((name, i) => ({ name: name, max: (data.itemMaxValue || [])[i] })) },
    series: [{ type: 'radar', data: [{ value: data.itemValue || [] }] }]
}, true);

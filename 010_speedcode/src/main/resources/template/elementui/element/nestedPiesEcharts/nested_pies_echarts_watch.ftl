let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}EchartsData || {};
chart.setOption({
    title: { text: '${(titleText!"")?js_string}', left: '${titleAlign!"left"}', textStyle: { color: '${titleColor!"#000"}', fontSize: '${titleFontSize!"18"}' } },
    tooltip: { trigger: 'item' },
    series: [{ type: 'pie', radius: [0, '30%'], data: (data.xAxisData || []).map((name, i) => ({ name: name, value: (data.seriesData || [])[i] })) }, { type: 'pie', radius: ['45%', '60%'], data: (data.xAxisData || []).map((name, i) => ({ name: name, value: (data.seriesData || [])[i] })) }]
}, true);

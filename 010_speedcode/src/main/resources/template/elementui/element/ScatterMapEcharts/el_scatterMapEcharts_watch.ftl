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

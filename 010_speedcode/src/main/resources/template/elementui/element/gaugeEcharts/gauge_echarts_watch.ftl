let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}EchartsData || {};
chart.setOption({
    title: { text: '${(titleText!"")?js_string}', left: '${titleAlign!"left"}', textStyle: { color: '${titleColor!"#000"}', fontSize: '${titleFontSize!"18"}' } },
    tooltip: { formatter: '{b} : {c}${(unit!"")?js_string}' },
    series: [{ type: 'gauge', min: ${min!0}, max: ${max!100}, data: [{ value: data.valueData === '' || data.valueData === undefined ? ${gaugeValue!50} : data.valueData, name: data.nameData || '${(gaugeName!"")?js_string}' }] }]
}, true);

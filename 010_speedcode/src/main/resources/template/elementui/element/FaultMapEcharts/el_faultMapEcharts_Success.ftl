self.${instanceKey}PointQuery();
self.${instanceKey}LineQuery();
self.${instanceKey}ShowPointQuery();
let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}Data;
chart.setOption({
    title: { text: '${(titleText!"")?js_string}', left: '${titleAlign!"left"}', textStyle: { color: '${titleColor!"#000"}', fontSize: '${titleFontSize!"18"}' } },
    tooltip: { trigger: 'item' },
    xAxis: { type: 'value', scale: true },
    yAxis: { type: 'value', scale: true },
    series: [
        { type: 'scatter', symbolSize: ${symbolSize!18}, data: data.pointData },
        { type: 'lines', coordinateSystem: 'cartesian2d', data: data.lineData },
        { type: 'effectScatter', data: data.errorPointData },
        { type: 'effectScatter', data: data.rushPointData }
    ]
}, true);

<#-- 故障地图：点位、线路，故障与抢修点（涟漪特效） -->
<#import "../eChartsOption/map_chart.ftl" as map>
self.${instanceKey}PointQuery();
self.${instanceKey}LineQuery();
self.${instanceKey}ShowPointQuery();
let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}Data;
<#assign series>[
        { type: '${(effectScatter!false)?then("effectScatter", "scatter")}', name: 'point', coordinateSystem: onMap ? 'geo' : 'cartesian2d', <@map.symbol/>data: data.pointData },
        { type: 'lines', name: 'line', coordinateSystem: onMap ? 'geo' : 'cartesian2d', data: data.lineData },
        { type: 'effectScatter', name: 'error', coordinateSystem: onMap ? 'geo' : 'cartesian2d', data: data.errorPointData },
        { type: 'effectScatter', name: 'rush', coordinateSystem: onMap ? 'geo' : 'cartesian2d', data: data.rushPointData }
    ]</#assign>
<@map.option legendData="['point', 'line', 'error', 'rush']" series=series/>

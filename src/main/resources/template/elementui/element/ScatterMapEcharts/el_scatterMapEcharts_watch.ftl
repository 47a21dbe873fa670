<#import "../eChartsOption/map_chart.ftl" as map>
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.chart/>
<#assign series>[{ type: '${(effectScatter!false)?then("effectScatter", "scatter")}', coordinateSystem: onMap ? 'geo' : 'cartesian2d', <@map.symbol/>
        data: (data.longitudeData || []).map((lng, i) => ({ name: (data.cityData || [])[i], value: [lng, (data.latitudeData || [])[i], (data.valueData || [])[i]] })) }]</#assign>
<@map.option legendData="data.legendData || []" series=series/>

<#-- 地图类图表：地图为所选城市、省份（前端已注册其地图时），区域颜色、边框、高亮色、阴影与区域名标签；未注册该地图时以经纬度为坐标轴绘制 -->
<#import "echarts_lib.ftl" as ec>
<#macro symbol><#if imgRelativePath?? && imgRelativePath?is_string && imgRelativePath?has_content>symbol: 'image://${imgRelativePath?js_string}', <#elseif imgForSelect?? && imgForSelect?is_string && imgForSelect?has_content>symbol: 'image://${imgForSelect?js_string}', <#elseif symbolIcon?? && symbolIcon?is_string && symbolIcon?has_content>symbol: '${symbolIcon?js_string}', </#if><@ec.prop name="symbolSize" x=symbolSize!""/>itemStyle: { <@ec.prop name="color" x=markerColor!""/>}, </#macro>
<#macro option legendData series>
<#local mapName = [currentCity!"", currentProvinceName!"", currentProvince!"", "china"]?filter(n -> n?is_string && n?has_content)?first>
let mapName = '${mapName?js_string}';
let onMap = !!self.$echarts.getMap(mapName);
chart.setOption({
    <@ec.palette/>
    <@ec.title/>
    <@ec.tooltip "item"/>
    <@ec.legend legendData/>
    geo: onMap ? { map: mapName, label: { show: ${(labelShow!false)?c}, <@ec.font color=labelColor!"" size=labelFontSize!"" family=labelFontFamily!"" weight=labelFontWeight!""/>},
        itemStyle: { <@ec.prop name="areaColor" x=areaColor!""/><@ec.prop name="borderColor" x=areaBorderColor!""/><@ec.prop name="borderWidth" x=areaBorderWidth!""/><@ec.prop name="shadowColor" x=shadowColor!""/><@ec.prop name="shadowBlur" x=shadowBlur!""/>},
        emphasis: { itemStyle: { <@ec.prop name="areaColor" x=areaEmphasisColor!""/>} } } : undefined,
    xAxis: onMap ? undefined : { type: 'value', scale: true },
    yAxis: onMap ? undefined : { type: 'value', scale: true },
    series: ${series}
}, true);
</#macro>

<#-- 雷达图：指标为数据的名称（最大值取最大值字段），按分组字段分为多个系列（图例为各组）；雷达的形状、分段、指标名、轴线、刻度、标签、分割线与分割区域样式 -->
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.chart/>
let names = [...new Set(data.itemName || [])];
let groups = [...new Set(data.itemGroup || [])];
if (groups.length === 0) {
    groups = [''];
}
let valueOf = (name, group) => {
    let i = (data.itemName || []).findIndex((n, k) => n === name && (group === '' || (data.itemGroup || [])[k] === group));
    return i < 0 ? 0 : (data.itemValue || [])[i];
};
let indicator = (data.indicatorData || []).length > 0 ? data.indicatorData : names.map((name) => {
    let maxes = (data.itemName || []).map((n, i) => (n === name ? Number((data.itemMaxValue || [])[i]) : NaN)).filter((m) => !isNaN(m));
    return maxes.length > 0 ? { name: name, max: Math.max(...maxes) } : { name: name };
});
chart.setOption({
    <@ec.palette/>
    <@ec.title/>
    <@ec.tooltip "item"/>
    <@ec.legend "groups.filter((group) => group !== '')"/>
    radar: { indicator: indicator, <@ec.prop name="shape" x=radarShape!""/>splitNumber: <@ec.v x=splitNumber!5/>, <@ec.prop name="nameGap" x=indicatorNameGap!""/>
        axisName: { show: ${(isShowName!false)?c}, <@ec.font color=indicatorNameColor!"" size=indicatorNameFontSize!"" family=indicatorNameFontFamily!"" weight=indicatorNameFontWeight!""/>},
        axisLine: { lineStyle: { <@ec.prop name="color" x=axisLineColor!""/><@ec.prop name="type" x=axisLineType!""/><@ec.prop name="width" x=axisLineWidth!""/>} },
        axisTick: { show: ${(axisTickShow!false)?c}, <@ec.prop name="length" x=axisTickLength!""/>},
        axisLabel: { show: ${(axisLabelShow!false)?c}, <@ec.prop name="margin" x=axisLabelMargin!""/><@ec.font color=axisLabelColor!"" size=axisLabelFontSize!"" family=axisLabelFontFamily!""/>},
        splitLine: { lineStyle: { <@ec.prop name="color" x=splitLineColor!""/><@ec.prop name="width" x=splitLineWidth!""/><@ec.prop name="type" x=splitLineType!""/>} },
        splitArea: { show: ${(splitAreaShow!false)?c}, areaStyle: { color: [<@ec.v x=splitAreaColorOne!"#ffffff"/>, <@ec.v x=splitAreaColorTwo!"#ffffff"/>], opacity: <@ec.v x=splitAreaOpacity!1/> } } },
    series: [{ type: 'radar', <@ec.prop name="symbol" x=symbolIcon!""/><@ec.prop name="symbolSize" x=symbolIconSize!""/>data: groups.map((group) => ({ name: group, value: names.map((name) => valueOf(name, group)) })) }]
}, true);

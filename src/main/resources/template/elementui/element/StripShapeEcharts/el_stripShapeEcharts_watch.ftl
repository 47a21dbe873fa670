<#-- 条形图：横向柱形，y 轴为分类、x 轴为值（最小最大值、单位、分割线）；网格边距，坐标轴指示器，柱宽、间距、圆角与标签 -->
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.chart/>
chart.setOption({
    <@ec.palette/>
    <@ec.title/>
    <#assign pointer><#if xyAxisPointerType?has_content || xyAxisPointerColor?has_content>axisPointer: { <@ec.prop name="type" x=xyAxisPointerType!""/>lineStyle: { <@ec.prop name="color" x=xyAxisPointerColor!""/>}, shadowStyle: { <@ec.prop name="color" x=xyAxisPointerColor!""/>} }, </#if></#assign>
    <@ec.tooltip trigger="axis" extra=pointer/>
    <@ec.legend "data.legendData || []"/>
    grid: { left: <@ec.v x=gridLeft!60/>, top: <@ec.v x=gridTop!50/>, right: <@ec.v x=gridRight!60/>, bottom: <@ec.v x=gridBottom!45/>, containLabel: ${(containLabel!false)?c} },
    xAxis: Object.assign(<@ec.axis type="value" name=xAxisName!"" gap=nameGap!"" min=barMin!"" max=barMax!"" unit=barUnit!""/>, { splitLine: { show: ${(xSplitLineShow!false)?c}, lineStyle: { <@ec.prop name="type" x=xSplitLineType!""/><@ec.prop name="color" x=xSplitLineColor!""/>} }, axisTick: { <@ec.prop name="length" x=xyAxisTickLength!""/>} }),
    yAxis: Object.assign(<@ec.axis type="category" name=yAxisName!"" gap=nameGap!"" data="data.xAxisData || []"/>, { axisTick: { <@ec.prop name="length" x=xyAxisTickLength!""/>} }),
    series: [{ type: 'bar', name: '${(barSeriesName!"")?js_string}', <@ec.prop name="barWidth" x=barWidth!""/><@ec.prop name="barGap" x=barGap!""/>itemStyle: { borderRadius: <@ec.v x=barRadius!0/> },
        label: { show: ${(labelShow!false)?c}, <@ec.prop name="position" x=labelPosition!""/><@ec.prop name="distance" x=labelDistance!""/><@ec.font color=labelColor!"" size=labelFontSize!""/>}, data: data.yAxisData || [] }]
}, true);

<#-- 柱形图、折线图、面积图的绘制：chartType 为 bar / line / area -->
<#import "echarts_lib.ftl" as ec>
<@ec.chart/>
chart.setOption({
    <@ec.title/>
    <@ec.tooltip "axis"/>
    <@ec.legend "data.legendData || []"/>
    xAxis: <@ec.axis type="category" name=xAxisName!"" gap=xNameGap!"" padding=[xPaddingTop!0, xPaddingRight!0, xPaddingBottom!0, xPaddingLeft!0] data=ec.rows("data.xAxisData")/>,
    yAxis: <@ec.axis type="value" name=yAxisName!"" gap=yNameGap!"" padding=[yPaddingTop!0, yPaddingRight!0, yPaddingBottom!0, yPaddingLeft!0]/>,
    series: [{ type: '${(chartType == "bar")?then("bar", "line")}', <#if smooth?? && smooth?is_boolean>smooth: ${smooth?c}, </#if><#if chartType != "bar"><@ec.symbol/><#if seriesLineWidth??>lineStyle: { width: <@ec.v seriesLineWidth/> }, </#if></#if><#if chartType == "area">areaStyle: {}, </#if>data: ${ec.rows("data.yAxisData")} }]
}, true);

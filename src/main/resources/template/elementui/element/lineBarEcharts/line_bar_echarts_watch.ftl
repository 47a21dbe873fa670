<#-- 折柱图：柱形系列与折线系列各用一根 y 轴（名称、单位、最小最大值、名称内边距）；数据的类型为 line 或折线系列名的行属折线，其余属柱形 -->
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.chart/>
let rows = (data.xAxisData || []).map((label, i) => ({ label: label, value: (data.yAxisData || [])[i], type: (data.typeData || [])[i] }));
let labels = [...new Set(rows.map((row) => row.label))].slice(0, ${numberOfRow!"10"});
let isLine = (row) => row.type === 'line' || row.type === '${(lineSeriesName!"")?js_string}';
let values = (line) => labels.map((label) => {
    let row = rows.find((r) => r.label === label && (!r.type || isLine(r) === line));
    return row ? row.value : null;
});
chart.setOption({
    <@ec.title/>
    <@ec.tooltip "axis"/>
    <@ec.legend "[" + "'" + (barSeriesName!"")?js_string + "', '" + (lineSeriesName!"")?js_string + "']"/>
    xAxis: <@ec.axis type="category" name=xAxisName!"" gap=xNameGap!"" padding=[xPaddingTop!0, xPaddingRight!0, xPaddingBottom!0, xPaddingLeft!0] data="labels"/>,
    yAxis: [<@ec.axis type="value" name=yBarAxisName!"" gap=yNameGap!"" padding=[yBarPaddingTop!0, yBarPaddingRight!0, yBarPaddingBottom!0, yBarPaddingLeft!0] min=barMin!"" max=barMax!"" unit=barUnit!""/>,
        <@ec.axis type="value" name=yLineAxisName!"" gap=yNameGap!"" padding=[yLinePaddingTop!0, yLinePaddingRight!0, yLinePaddingBottom!0, yLinePaddingLeft!0] min=lineMin!"" max=lineMax!"" unit=lineUnit!""/>],
    series: [{ type: 'bar', name: '${(barSeriesName!"")?js_string}', data: values(false) },
        { type: 'line', name: '${(lineSeriesName!"")?js_string}', yAxisIndex: 1, <#if smooth?? && smooth?is_boolean>smooth: ${smooth?c}, </#if><#if seriesLineWidth??>lineStyle: { width: <@ec.v x=seriesLineWidth/> }, </#if>data: values(true) }]
}, true);

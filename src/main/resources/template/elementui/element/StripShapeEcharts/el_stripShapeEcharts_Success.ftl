<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.xAxisData = rows.map((row) => row['${yAxisCols!""}']);
    ${optionData}.yAxisData = rows.map((row) => row['${seriesCols!""}']);
<#if legendCols?has_content>
    ${optionData}.legendData = rows.map((row) => row['${legendCols}']);
</#if>
</@ec.query>
<#include "el_stripShapeEcharts_watch.ftl">

<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.xAxisData = rows.map((row) => row['${axisCols!""}']);
    ${optionData}.seriesData = rows.map((row) => row['${seriesCols!""}']);
</@ec.query>
<#include "el_multiGaugeEcharts_watch.ftl">

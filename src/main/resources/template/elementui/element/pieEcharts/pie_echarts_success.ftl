<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${labelData} = rows.map((row) => row['${xAxisCols!""}']);
    ${valueData} = rows.map((row) => row['${seriesCols!""}']);
</@ec.query>
<#include "pie_echarts_watch.ftl">

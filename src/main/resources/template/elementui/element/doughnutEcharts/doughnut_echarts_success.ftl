<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.seriesResult = rows.map((row) => ({ name: row['${xAxisCols!""}'], value: row['${seriesCols!""}'] }));
    ${optionData}.legendEchart = rows.map((row) => row['${xAxisCols!""}']);
</@ec.query>
<#include "doughnut_echarts_watch.ftl">

<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.xAxisData = rows.map((row) => row['${xAxisCols!""}']);
    ${optionData}.seriesData = rows.map((row) => row['${seriesCols!""}']);
</@ec.query>
<#include "rose_echarts_watch.ftl">

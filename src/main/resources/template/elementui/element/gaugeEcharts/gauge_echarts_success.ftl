<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    let row = rows[0] || {};
    ${optionData}.nameData = row['${seriesName!""}'];
    ${optionData}.valueData = row['${seriesValue!""}'];
</@ec.query>
<#include "gauge_echarts_watch.ftl">

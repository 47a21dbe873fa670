<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.cityData = rows.map((row) => row['${axisCols!""}']);
    ${optionData}.valueData = rows.map((row) => row['${seriesCols!""}']);
    ${optionData}.longitudeData = rows.map((row) => row['${longitudeCols!""}']);
    ${optionData}.latitudeData = rows.map((row) => row['${latitudeCols!""}']);
<#if legendCols?has_content>
    ${optionData}.legendData = rows.map((row) => row['${legendCols}']);
</#if>
</@ec.query>
<#include "el_scatterMapEcharts_watch.ftl">

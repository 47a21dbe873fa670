<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.itemName = rows.map((row) => row['${axisCols!""}']);
    ${optionData}.itemValue = rows.map((row) => row['${seriesCols!""}']);
<#if maxValue?has_content>
    ${optionData}.itemMaxValue = rows.map((row) => row['${maxValue}']);
</#if>
<#if groupValue?has_content>
    self.$set(${optionData}, 'itemGroup', rows.map((row) => row['${groupValue}']));
</#if>
</@ec.query>
<#include "el_radarEcharts_watch.ftl">

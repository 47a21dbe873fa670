<#assign chartType = "line">
<#include "../eChartsOption/axis_chart.ftl">

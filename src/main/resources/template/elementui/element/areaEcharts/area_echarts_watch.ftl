<#assign chartType = "area">
<#include "../eChartsOption/axis_chart.ftl">

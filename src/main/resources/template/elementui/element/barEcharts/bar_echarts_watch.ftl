<#assign chartType = "bar">
<#include "../eChartsOption/axis_chart.ftl">

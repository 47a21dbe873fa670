<#include "../eChartsOption/axis_query.ftl">
<#include "line_bar_echarts_watch.ftl">

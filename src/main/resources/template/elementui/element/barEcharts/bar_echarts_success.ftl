<#include "../eChartsOption/axis_query.ftl">
<#include "bar_echarts_watch.ftl">

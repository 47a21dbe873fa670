<#include "../eChartsOption/axis_query.ftl">
<#include "area_echarts_watch.ftl">

<#include "../eChartsOption/axis_query.ftl">
<#include "line_echart_watch.ftl">

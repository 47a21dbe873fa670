<#assign pieItems = "data.seriesResult || []">
<#assign pieSeries = "[{ type: 'pie', radius: ['40%', '70%'], data: items }]">
<#include "../eChartsOption/pie_chart.ftl">

<#assign pieItems = "(data.xAxisData || []).map((name, i) => ({ name: name, value: (data.seriesData || [])[i] }))">
<#assign pieSeries = "[{ type: 'pie', roseType: 'radius', radius: ['20%', '70%'], data: items }]">
<#include "../eChartsOption/pie_chart.ftl">

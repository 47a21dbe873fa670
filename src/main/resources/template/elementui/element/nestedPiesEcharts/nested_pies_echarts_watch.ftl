<#assign pieItems = "(data.xAxisData || []).map((name, i) => ({ name: name, value: (data.seriesData || [])[i] }))">
<#assign pieSeries = "[{ type: 'pie', radius: [0, '30%'], data: items }, { type: 'pie', radius: ['45%', '60%'], data: items }]">
<#include "../eChartsOption/pie_chart.ftl">

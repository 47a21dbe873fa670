<#assign pieItems = "(data.labelData || []).map((name, i) => ({ name: name, value: (data.valueData || [])[i] }))">
<#assign pieSeries = "[{ type: 'pie', radius: '60%', data: items }]">
<#include "../eChartsOption/pie_chart.ftl">

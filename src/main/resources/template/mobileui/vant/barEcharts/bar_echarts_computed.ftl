let data = ${optionData} || {};
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { trigger: 'axis' },
  legend: { data: data.legendData || [] },
  xAxis: { type: 'category', name: '${((xAxisName!'')?string)?js_string}', data: data.xAxisData || [] },
  yAxis: { type: 'value', name: '${((yAxisName!'')?string)?js_string}' },
  series: [{ type: 'bar', data: data.yAxisData || [] }]
};

let data = ${optionData} || {};
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { trigger: 'axis' },
  legend: { data: data.legendData || [] },
  xAxis: { type: 'category', name: '${((xAxisName!'')?string)?js_string}', data: data.xAxisData || [] },
  yAxis: [{ type: 'value', name: '${((yBarAxisName!'')?string)?js_string}' }, { type: 'value', name: '${((yLineAxisName!'')?string)?js_string}' }],
  series: [
    { type: 'bar', name: '${((barSeriesName!'')?string)?js_string}', data: data.yAxisData || [] },
    { type: 'line', name: '${((lineSeriesName!'')?string)?js_string}', yAxisIndex: 1, data: data.yAxisData || [] }
  ]
};

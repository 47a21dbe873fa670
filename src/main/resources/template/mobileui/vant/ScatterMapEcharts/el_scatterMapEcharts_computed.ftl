let data = ${optionData} || {};
let cities = data.cityData || [];
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { trigger: 'item' },
  legend: { data: data.legendData || [] },
  xAxis: { type: 'value', scale: true },
  yAxis: { type: 'value', scale: true },
  series: [{ type: 'scatter', data: cities.map((name, index) => ({ name: name, value: [(data.longitudeData || [])[index], (data.latitudeData || [])[index], (data.valueData || [])[index]] })) }]
};

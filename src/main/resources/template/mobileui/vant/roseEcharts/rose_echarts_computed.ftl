let data = ${optionData} || {};
let labels = data.xAxisData || [];
let values = data.seriesData || [];
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { trigger: 'item' },
  legend: { data: labels },
  series: [{ type: 'pie', roseType: 'radius', radius: ['20%', '60%'], data: labels.map((name, index) => ({ name: name, value: values[index] })) }]
};

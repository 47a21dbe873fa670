let data = ${optionData} || {};
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { formatter: '{b}: {c}${((unit!'')?string)?js_string}' },
  series: [{ type: 'gauge', min: Number('${((min!'0')?string)?js_string}') || 0, max: Number('${((max!'100')?string)?js_string}') || 100, data: [{ name: data.nameData || '${((seriesName!'')?string)?js_string}', value: data.valueData || 0 }] }]
};

let labels = ${labelData} || [];
let values = ${valueData} || [];
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: { trigger: 'item' },
  legend: { data: labels },
  series: [{ type: 'pie', radius: '60%', data: labels.map((name, index) => ({ name: name, value: values[index] })) }]
};

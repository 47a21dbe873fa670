let data = ${optionData} || {};
let indicators = (data.indicatorData || []).map((name, index) => ({ name: name, max: (data.itemMaxValue || [])[index] }));
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  tooltip: {},
  legend: { data: data.itemName || [] },
  radar: { indicator: indicators },
  series: [{ type: 'radar', data: (data.itemName || []).map((name, index) => ({ name: name, value: (data.itemValue || [])[index] || [] })) }]
};

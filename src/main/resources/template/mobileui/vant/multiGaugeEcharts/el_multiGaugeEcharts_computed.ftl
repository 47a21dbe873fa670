let data = ${optionData} || {};
let labels = data.xAxisData || [];
let values = data.seriesData || [];
return {
  title: { text: '${((titleText!'')?string)?js_string}', left: '${((titleAlign!'left')?string)?js_string}', textStyle: { color: '${((titleColor!'#000')?string)?js_string}', fontSize: parseInt('${((titleFontSize!'18')?string)?js_string}') || 18 } },
  series: labels.map((name, index) => ({
    type: 'gauge',
    center: [((index + 0.5) * 100 / Math.max(labels.length, 1)) + '%', '55%'],
    radius: (80 / Math.max(labels.length, 1)) + '%',
    data: [{ name: name, value: values[index] }]
  }))
};

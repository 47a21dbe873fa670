<#if importName?has_content && !isQuoteOrGetValue??>let ${importName}Obj = {${queryAttr!}};
<#if queryCheck?? && queryCheck?trim?has_content>if (${queryCheck}) {
  return;
}
</#if>${importName}.${importMethod}(${importName}Obj).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  ${labelData} = rows.map(row => row['${xAxisCols!}']);
  ${valueData} = rows.map(row => row['${seriesCols!}']);
});
</#if>self.$nextTick(() => {
  let el = self.$refs.${instanceKey}Ref;
  if (el && self.$echarts) {
    let chart = self.$echarts.getInstanceByDom(el) || self.$echarts.init(el);
    chart.setOption(self.${instanceKey}EchartsData, true);
    chart.resize();
  }
});

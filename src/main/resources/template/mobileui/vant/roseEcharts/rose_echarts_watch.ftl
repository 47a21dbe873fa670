self.$nextTick(() => {
  let el = self.$refs.${instanceKey}Ref;
  if (el && self.$echarts) {
    let chart = self.$echarts.getInstanceByDom(el) || self.$echarts.init(el);
    chart.setOption(self.${instanceKey}EchartsData, true);
    chart.resize();
  }
});

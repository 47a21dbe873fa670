window.addEventListener('resize', () => {
    let chartDom = self.$refs.${instanceKey}Ref;
    let chart = chartDom ? self.$echarts.getInstanceByDom(chartDom) : null;
    if (chart) {
        chart.resize();
    }
});

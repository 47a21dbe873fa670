<#-- 饼图类的绘制：items 为 { name, value } 项（最多 numberOfRow 项），pieSeries 为系列（其中 items 为数据） -->
<#import "echarts_lib.ftl" as ec>
<@ec.chart/>
let items = (${pieItems}).slice(0, ${numberOfRow!"10"});
chart.setOption({
    <@ec.title align="center"/>
    <@ec.tooltip "item"/>
    <@ec.legend "items.map((item) => item.name)"/>
    series: ${pieSeries}
}, true);

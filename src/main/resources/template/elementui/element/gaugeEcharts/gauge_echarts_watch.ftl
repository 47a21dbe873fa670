<#-- 仪表盘：指针名称、最小最大值（分段数为 numberOfRow）、单位、轴线与数值颜色；无数据时为默认值 -->
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.chart/>
chart.setOption({
    <@ec.title/>
    <@ec.tooltip trigger="item" formatter="{b} : {c}" + (unit!"")/>
    series: [{ type: 'gauge', name: '${(pointerName!"")?js_string}', min: <@ec.v x=min!0/>, max: <@ec.v x=max!100/>, <@ec.prop name="splitNumber" x=numberOfRow!""/>
        <#if lineColor?has_content>axisLine: { lineStyle: { color: [[1, '${lineColor?js_string}']] } }, </#if>detail: { formatter: '{value}${(unit!"")?js_string}', <@ec.prop name="color" x=detailColor!""/>},
        data: [{ value: data.valueData === '' || data.valueData === undefined ? <@ec.v x=gaugeValue!50/> : data.valueData, name: data.nameData || '${(gaugeName!"")?js_string}' }] }]
}, true);

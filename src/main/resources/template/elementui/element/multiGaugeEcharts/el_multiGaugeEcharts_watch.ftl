<#-- 多仪表盘：中间一个大仪表盘（分段数 splitNumber），两侧两个小仪表盘（分段数 splitNumberSmall），依次取数据的第 1、2、3 项（名称为设置的标题或数据名），各有最大值与单位，共用最小值与刻度、分割线、指针、数值样式 -->
<#import "../eChartsOption/echarts_lib.ftl" as ec>
<#macro gauge i center radius split title max unit>{ type: 'gauge', center: ['${center}', '55%'], radius: '${radius}', min: <@ec.v x=minValue!0/>, max: <@ec.v x=max/>, splitNumber: <@ec.v x=split/>,
        axisLine: { show: ${(axisLineShow!false)?c}, lineStyle: { width: <@ec.v x=axisLineWidth!20/>, opacity: <@ec.v x=axisLineOpacity!1/> } },
        progress: { show: true, width: <@ec.v x=innerAxisLine!5/> },
        splitLine: { show: ${(splitLineShow!false)?c}, length: <@ec.v x=splitLineLength!19/>, lineStyle: { width: <@ec.v x=splitLineWidth!20/>, color: <@ec.v x=splitLineColor!"#fff"/>, type: <@ec.v x=splitLineType!"solid"/> } },
        axisTick: { show: ${(axisTickShow!false)?c}, splitNumber: <@ec.v x=axisTickSplitNumber!4/>, length: <@ec.v x=axisTickLength!25/>, lineStyle: { width: <@ec.v x=axisTickWidth!2/>, color: <@ec.v x=axisTickColor!"#fff"/> } },
        axisLabel: { show: ${(axisLabelShow!false)?c}, distance: <@ec.v x=axisLabelDistance!12/>, <@ec.prop name="color" x=axisLabelColor!""/>fontSize: <@ec.v x=axisLabelFontSize!12/> },
        pointer: { show: ${(pointerShow!false)?c}, width: <@ec.v x=pointerWidth!5/> },
        title: { <@ec.font color=gaugeTitleColor!"" size=gaugeTitleFontSize!"" family=gaugeFontFamily!"" weight=gaugeFontWeight!""/>},
        detail: { show: ${(detailShow!false)?c}, formatter: '{value}${unit?js_string}', <@ec.font color=detailColor!"" size=detailFontSize!"" weight=detailFontWeight!""/><@ec.prop name="backgroundColor" x=detailBackgroundColor!""/><@ec.prop name="shadowColor" x=detailShadowColor!""/><@ec.prop name="shadowBlur" x=detailShadowBlur!""/>},
        data: [{ name: '${title?js_string}' || (data.xAxisData || [])[${i}] || '', value: (data.seriesData || [])[${i}] || 0 }] }</#macro>
<@ec.chart/>
chart.setOption({
    <@ec.palette/>
    <@ec.title/>
    <@ec.tooltip "item"/>
    series: [<@gauge i=0 center="50%" radius="40%" split=splitNumber!10 title=dataTitleOne!"" max=maxValueOne!100 unit=detailUnitOne!detailUnit!""/>,
        <@gauge i=1 center="15%" radius="25%" split=splitNumberSmall!6 title=dataTitleTwo!"" max=maxValueTwo!100 unit=detailUnitTwo!detailUnit!""/>,
        <@gauge i=2 center="85%" radius="25%" split=splitNumberSmall!6 title=dataTitleThere!"" max=maxValueThere!100 unit=detailUnitThere!detailUnit!""/>]
}, true);

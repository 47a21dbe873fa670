<#-- 图表配置的公共片段：访问者算出的标题、提示框、图例、坐标轴设置写入 ECharts option，未设置的项不写 -->
<#-- 值：数字（含数字文本）与布尔原样写出，其余为字符串 -->
<#macro v x><#if x?is_number || x?is_boolean>${x?c}<#elseif x?matches("-?[0-9]+(\\.[0-9]+)?")>${x}<#else>'${x?js_string}'</#if></#macro>
<#macro prop name x=""><#if x?is_number || x?is_boolean || (x?is_string && x?has_content)>${name}: <@v x/>, </#if></#macro>
<#macro font color="" size="" family="" weight="" style=""><@prop name="color" x=color/><@prop name="fontSize" x=size/><@prop name="fontFamily" x=family/><@prop name="fontWeight" x=weight/><@prop name="fontStyle" x=style/></#macro>
<#-- 标题：对齐或左、上边距，背景色，纵向对齐，文字样式 -->
<#macro title align="left">title: { text: '${(titleText!"")?js_string}', left: <#if titleLeft?? && titleLeft?has_content><@v x=titleLeft/><#else>'${titleAlign!align}'</#if>, <@prop name="top" x=titleTop!""/><@prop name="backgroundColor" x=titleBackgroundColor!""/><@prop name="textVerticalAlign" x=titleVerticalAlign!""/>textStyle: { <@font color=titleColor!"#000" size=titleFontSize!"18" family=fontFamily!"" weight=fontWeight!"" style=fontStyle!""/>} },
</#macro>
<#-- 提示框：显示与否、背景色、内边距（上、左）、阴影、文字样式与行高 -->
<#macro tooltip trigger formatter="" extra="">tooltip: { trigger: '${trigger}', ${extra}<#if toolShow?? && toolShow?is_boolean>show: ${toolShow?c}, </#if><#if formatter?has_content>formatter: '${formatter?js_string}', </#if><@prop name="backgroundColor" x=tooltipBgColor!""/><#if toolPaddingTop?? || toolPaddingLeft??>padding: [<@v x=toolPaddingTop!0/>, <@v x=toolPaddingLeft!0/>], </#if><#if toolShadow?? && toolShadow?is_string && toolShadow?has_content>extraCssText: 'box-shadow: ${toolShadow?js_string};', </#if>textStyle: { <@font color=toolColor!"" size=toolFontSize!"" family=toolFontFamily!"" weight=toolFontWeight!"" style=toolFontStyle!""/><#if (toolLineHeight!"0")?string != "0"><@prop name="lineHeight" x=toolLineHeight/></#if>} },
</#macro>
<#-- 图例：isShowFlag 为 false 时不显示；位置 top / bottom 横排，left / right 竖排，其余居中于底部；图例项的间距、宽高、图标、排列、未选中颜色 -->
<#macro legend data><#local at = legendLocation!"right">legend: { <#if isShowFlag?? && isShowFlag?is_boolean>show: ${isShowFlag?c}, </#if>data: ${data}, <@prop name="icon" x=legendIcon!itemIcon!""/><#if at == "left" || at == "right">${at}: 0, top: 'middle', orient: 'vertical'<#elseif at == "top">top: 0<#elseif at == "bottom">bottom: 0<#else>left: 'center', bottom: 0</#if>, <@prop name="orient" x=itemOrient!""/><@prop name="itemGap" x=itemGap!""/><@prop name="itemWidth" x=itemWidth!""/><@prop name="itemHeight" x=itemHeight!""/><@prop name="inactiveColor" x=itemInactiveColor!""/>textStyle: { <@font color=legendColor!"" size=legendFontSize!"" family=legendFontFamily!"" weight=legendFontWeight!"" style=legendFontStyle!""/>} },
</#macro>
<#-- 系列的主题色 -->
<#macro palette><#if topicColorStr?? && topicColorStr?has_content && topicColorStr != "[]">color: <#if topicColorStr?starts_with("[")>${topicColorStr}<#else>['${topicColorStr?js_string}']</#if>,
</#if></#macro>
<#-- 坐标轴：名称、位置、间距、名称内边距（上右下左）、最小最大值、刻度文字（及单位）与轴线样式 -->
<#macro axis type name="" gap="" padding=[] data="" min="" max="" unit=""><#local axisFont><@font color=xyColor!"" size=xyFontSize!"" family=xyFontFamily!"" weight=xyFontWeight!"" style=xyFontStyle!""/></#local>{ type: '${type}', name: '${name?js_string}', nameLocation: '${nameLocation!"end"}', <@prop name="nameGap" x=gap/>nameTextStyle: { ${axisFont}<#if padding?has_content>padding: [<#list padding as p><@v x=p/><#sep>, </#list>] </#if>}, <@prop name="min" x=min/><@prop name="max" x=max/>axisLabel: { ${axisFont}<#if unit?has_content>formatter: '{value}${unit?js_string}' </#if>}, axisLine: { lineStyle: { <@prop name="color" x=lineColor!""/><@prop name="width" x=lineWidth!""/>} }<#if data?has_content>, data: ${data}</#if> }</#macro>
<#-- 图中最多显示的条数 -->
<#function rows expr><#return "(" + expr + " || []).slice(0, " + (numberOfRow!"10")?string + ")"></#function>
<#-- 折线的拐点图标：图标名或上传的图片 -->
<#macro symbol><#if symbolIcon??><#if symbolIcon?is_hash && symbolIcon.imgRelativePath??>symbol: 'image://${symbolIcon.imgRelativePath?js_string}', <#elseif symbolIcon?is_string && symbolIcon?has_content>symbol: '${symbolIcon?js_string}', </#if></#if><@prop name="symbolSize" x=symbolSize!""/></#macro>
<#-- 图表数据查询：调用数据模型的查询方法（查询条件未填时不查），查得的行为 rows；数据引用或取值时不查 -->
<#macro query><#if importName?has_content && !isQuoteOrGetValue??>
let ${importName}Obj = { ${queryAttr!} };
<#if queryCheck?has_content>if (!(${queryCheck})) {</#if>
${importName}.${importMethod}(${importName}Obj).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
<#nested>
});
<#if queryCheck?has_content>}</#if>
</#if></#macro>
<#-- 取图表实例与数据 -->
<#macro chart>
let chartDom = self.$refs.${instanceKey}Ref;
if (!chartDom) {
    return;
}
let chart = self.$echarts.getInstanceByDom(chartDom) || self.$echarts.init(chartDom);
let data = self.${instanceKey}EchartsData || {};
</#macro>

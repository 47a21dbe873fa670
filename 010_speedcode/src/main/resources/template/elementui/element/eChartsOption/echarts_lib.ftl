<#-- 图表配置的公共片段：访问者算出的标题、提示框、图例、坐标轴设置写入 ECharts option，未设置的项不写 -->
<#-- 值：数字（含数字文本）与布尔原样写出，其余为字符串 -->
<#macro v x><#if x?is_number || x?is_boolean>${x?c}<#elseif x?matches("-?[0-9]+(\\.[0-9]+)?")>${x}<#else>'${x?js_string}'</#if></#macro>
<#macro prop name x=""><#if x?is_number || x?is_boolean || (x?is_string && x?has_content)>${name}: <@v x/>, </#if></#macro>
<#macro font color="" size="" family="" weight="" style=""><@prop name="color" x=color/><@prop name="fontSize" x=size/><@prop name="fontFamily" x=family/><@prop name="fontWeight" x=weight/><@prop name="fontStyle" x=style/></#macro>
<#macro title align="left">title: { text: '${(titleText!"")?js_string}', left: '${titleAlign!align}', textStyle: { <@font color=titleColor!"#000" size=titleFontSize!"18" family=fontFamily!"" weight=fontWeight!"" style=fontStyle!""/>} },
</#macro>
<#macro tooltip trigger>tooltip: { trigger: '${trigger}', <@prop name="backgroundColor" x=tooltipBgColor!""/>textStyle: { <@font color=toolColor!"" size=toolFontSize!"" family=toolFontFamily!"" weight=toolFontWeight!"" style=toolFontStyle!""/>} },
</#macro>
<#-- 图例：isShowFlag 为 false 时不显示；位置 top / bottom 横排，left / right 竖排，其余居中于底部 -->
<#macro legend data><#local at = legendLocation!"right">legend: { <#if isShowFlag?? && isShowFlag?is_boolean>show: ${isShowFlag?c}, </#if>data: ${data}, <@prop name="icon" x=legendIcon!""/><#if at == "left" || at == "right">${at}: 0, top: 'middle', orient: 'vertical'<#elseif at == "top">top: 0<#elseif at == "bottom">bottom: 0<#else>left: 'center', bottom: 0</#if>, textStyle: { <@font color=legendColor!"" size=legendFontSize!"" family=legendFontFamily!"" weight=legendFontWeight!"" style=legendFontStyle!""/>} },
</#macro>
<#-- 坐标轴：名称、位置、间距、名称内边距（上右下左）、刻度文字与轴线样式 -->
<#macro axis type name="" gap="" padding=[] data=""><#local axisFont><@font color=xyColor!"" size=xyFontSize!"" family=xyFontFamily!"" weight=xyFontWeight!"" style=xyFontStyle!""/></#local>{ type: '${type}', name: '${name?js_string}', nameLocation: '${nameLocation!"end"}', <@prop name="nameGap" x=gap/>nameTextStyle: { ${axisFont}<#if padding?has_content>padding: [<#list padding as p><@v x=p/><#sep>, </#list>] </#if>}, axisLabel: { ${axisFont}}, axisLine: { lineStyle: { <@prop name="color" x=lineColor!""/><@prop name="width" x=lineWidth!""/>} }<#if data?has_content>, data: ${data}</#if> }</#macro>
<#-- 图中最多显示的条数 -->
<#function rows expr><#return "(" + expr + " || []).slice(0, " + (numberOfRow!"10")?string + ")"></#function>
<#-- 折线的拐点图标：图标名或上传的图片 -->
<#macro symbol><#if symbolIcon??><#if symbolIcon?is_hash && symbolIcon.imgRelativePath??>symbol: 'image://${symbolIcon.imgRelativePath?js_string}', <#elseif symbolIcon?is_string && symbolIcon?has_content>symbol: '${symbolIcon?js_string}', </#if></#if><@prop name="symbolSize" x=symbolSize!""/></#macro>

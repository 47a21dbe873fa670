<#-- 柱形图、折线图、面积图、折柱图的数据：分类、值、图例（与折柱图的系列类型）字段 -->
<#import "echarts_lib.ftl" as ec>
<@ec.query>
    ${optionData}.xAxisData = rows.map((row) => row['${xAxisCols!""}']);
    ${optionData}.yAxisData = rows.map((row) => row['${seriesCols!""}']);
<#if legendCols?has_content>
    ${optionData}.legendData = rows.map((row) => row['${legendCols}']);
</#if>
<#if typeCols?has_content>
    ${optionData}.typeData = rows.map((row) => row['${typeCols}']);
</#if>
</@ec.query>

<#import "../table/table_totals.ftl" as totals>
<#-- 可编辑表格的合计设置在 columnCalculateMap 中，合并表格的分列传入（columnFields、columnUnits、columnFormat、columnType） -->
<@totals.summaryRow rowCalculateTest="column.params && column.params.rowCalculate" fields=(columnFields![])?has_content?then(columnFields![], (columnCalculateMap.columnFields)![]) units=columnUnits!(columnCalculateMap.columnUnits)!"" formats=columnFormat!(columnCalculateMap.columnFormat)!"" types=columnType!(columnCalculateMap.columnType)!""/>
return [sums];

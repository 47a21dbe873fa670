<#import "table_totals.ftl" as totals>
<#if isColumnSummary>
<@totals.summaryRow rowCalculateTest="column.columnKey === 'rowCalculate'" fields=(columnCalculateMap.columnFields)![] units=(columnCalculateMap.columnUnits)!"" formats=(columnCalculateMap.columnFormat)!"" types=(columnCalculateMap.columnType)!""/>
return sums;
<#else>
return [];
</#if>

<#import "../table/table_totals.ftl" as totals>
<@totals.summaryRow rowCalculateTest="column.columnKey === 'rowCalculate'" fields=(columnCalculateMap.columnFields)![] units=(columnCalculateMap.columnUnits)!"" formats=(columnCalculateMap.columnFormat)!"" types=(columnCalculateMap.columnType)!""/>
return sums;

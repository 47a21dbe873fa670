<#import "../table/table_totals.ftl" as totals>
<#-- columnSummaryMatch 为假时合计每一数值列，否则只合计所设的列 -->
<#assign match = !(columnSummaryMatch?? && columnSummaryMatch?is_boolean && !columnSummaryMatch)>
<@totals.summaryRow rowCalculateTest="column.params && column.params.rowCalculate" fields=match?then((columnCalculateMap.columnFields)![], []) units=(columnCalculateMap.columnUnits)!"" formats=(columnCalculateMap.columnFormat)!"" types=(columnCalculateMap.columnType)!""/>
return [sums];

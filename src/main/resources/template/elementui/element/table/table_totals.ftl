<#-- 表格合计（各表格共用）：合计行与选中行的列合计。
     列合计设置（columnCalculate）：columnFields 参与合计的列，columnUnits 单位、columnFormat 格式、columnType 统计方式（sum/avg/max/min/count），
     各为一个值或按列给出的列表/对象；行计算（rowCalculate）：公式 rowCalculateFormula 以 p1..pn（rowCalculateColumnContact 逐行取值）求每行的值 -->
<#function pick value field index>
<#if !value??><#return ""></#if>
<#if value?is_sequence><#return (index < value?size)?then(value[index]!"", "")></#if>
<#if value?is_hash && !value?is_string><#return value[field]!""></#if>
<#return value?string>
</#function>
<#-- 合计行：返回各列的合计值 sums（首列为“合计”）。rowCalculateTest 判断列是否为行计算列，该列合计为各行公式值之和 -->
<#macro summaryRow rowCalculateTest fields=[] units="" formats="" types="">
let sums = columns.map((column, index) => {
    if (index === 0) {
        return '合计';
    }
<#if rowCalculateFormula?? && rowCalculateFormula?has_content>
    if (${rowCalculateTest}) {
        let total = 0;
        data.forEach((row) => {
            ${rowCalculateColumnContact}
            total += Number(${rowCalculateFormula}) || 0;
        });
<#assign rowFormat = format!"">
        return self.$numeral(total).format('${rowFormat?has_content?then(rowFormat, "0.00")}')<#if unit?? && unit?has_content> + '${unit}'</#if>;
    }
</#if>
<#if fields?has_content>
    switch (column.property) {
<#list fields as field>
        case '${field}': {
            let values = data.map((item) => Number(item[column.property])).filter((value) => !isNaN(value));
<#assign type = pick(types, field, field?index)>
<#if type == "avg">
            let value = values.length ? values.reduce((prev, curr) => prev + curr, 0) / values.length : 0;
<#elseif type == "max" || type == "min">
            let value = values.length ? Math.${type}(...values) : 0;
<#elseif type == "count">
            let value = values.length;
<#else>
            let value = values.reduce((prev, curr) => prev + curr, 0);
</#if>
<#assign fieldFormat = pick(formats, field, field?index)>
<#assign fieldUnit = pick(units, field, field?index)>
            return <#if fieldFormat?has_content>self.$numeral(value).format('${fieldFormat}')<#else>value</#if><#if fieldUnit?has_content> + '${fieldUnit}'</#if>;
        }
</#list>
        default:
            return '';
    }
<#else>
    let values = data.map((item) => Number(item[column.property]));
    return values.every((value) => isNaN(value)) ? '' : values.reduce((prev, curr) => (isNaN(curr) ? prev : prev + curr), 0);
</#if>
});
</#macro>
<#-- 选中行的列合计：columnFields 各列在选中行上的和写入 <表格>ColumnFieldsAssignment，供其它组件取“合计”值 -->
<#macro selectedSums rows>
<#if columnCalculateMap?? && columnCalculateMap.columnFields?? && columnCalculateMap.columnFields?has_content>
<#list columnCalculateMap.columnFields as field>
self.${instanceKey}ColumnFieldsAssignment['${field}'] = (${rows} || []).reduce((sum, row) => sum + (Number(row['${field}']) || 0), 0);
</#list>
</#if>
</#macro>

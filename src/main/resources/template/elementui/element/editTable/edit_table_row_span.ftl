let fields = [<#list rowSpanParams as field>'${field}'<#sep>, </#sep></#list>];
if (fields.indexOf(column.property) < 0) {
    return { rowspan: 1, colspan: 1 };
}
let prevRow = visibleData[_rowIndex - 1];
if (prevRow && prevRow[column.property] === row[column.property]) {
    return { rowspan: 0, colspan: 0 };
}
let span = 1;
while (visibleData[_rowIndex + span] && visibleData[_rowIndex + span][column.property] === row[column.property]) {
    span++;
}
return { rowspan: span, colspan: 1 };

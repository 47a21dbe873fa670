let fields = [<#list rowSpanParams as field>'${field}'<#sep>, </#sep></#list>];
if (fields.indexOf(column.property) < 0) {
    return { rowspan: 1, colspan: 1 };
}
let data = self.$refs.${instanceKey}Ref ? self.$refs.${instanceKey}Ref.data : [];
if (rowIndex > 0 && data[rowIndex - 1] && data[rowIndex - 1][column.property] === row[column.property]) {
    return { rowspan: 0, colspan: 0 };
}
let span = 1;
while (rowIndex + span < data.length && data[rowIndex + span][column.property] === row[column.property]) {
    span++;
}
return { rowspan: span, colspan: 1 };

<#if type?? && fromDataItem?? && toInstanceKey??>
{
const convert = ${data_convert};
const source = Array.isArray(${fromDataItem}) ? ${fromDataItem}[0] : ${fromDataItem};
if (${curRowData}) {
  Object.assign(${curRowData}, convert(source));
} else {
  (${checkedData} || []).forEach((row) => Object.assign(row, convert(source)));
}
}
</#if>

<#if type?? && fromDataItem?? && toInstanceKey??>
{
const convert = ${data_convert};
<#-- 来源为列表（fromDataType）时取其第一项 -->
const source = <#if (fromDataType!"") == "array">(${fromDataItem} || [])[0]<#elseif fromDataType??>${fromDataItem}<#else>Array.isArray(${fromDataItem}) ? ${fromDataItem}[0] : ${fromDataItem}</#if>;
if (${curRowData}) {
  Object.assign(${curRowData}, convert(source));
} else {
  (${checkedData} || []).forEach((row) => Object.assign(row, convert(source)));
}
}
</#if>

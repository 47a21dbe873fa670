<#if type?? && fromDataItem?? && toDataItem??>
{
<#if type == "complex">
const convert = (item) => ({<#list mapping![] as m> '${m.toDataItem?js_string}': item ? item['${m.fromDataItem?js_string}'] : undefined,</#list> });
<#else>
const convert = (item) => item;
</#if>
<#if toDataType! == "array">
${toDataItem}.push(...[].concat(${fromDataItem} || []).map(convert));
<#else>
${toDataItem} = Object.assign({}, ${toDataItem}, convert(Array.isArray(${fromDataItem}) ? ${fromDataItem}[0] : ${fromDataItem}));
</#if>
}
</#if>

<#if type?? && fromDataItem?? && toDataItem??>
{
<#if type == "complex">
const convert = (item) => ({<#list mapping![] as m> '${m.toDataItem?js_string}': item ? item['${m.fromDataItem?js_string}'] : undefined,</#list> });
<#else>
const convert = (item) => item;
</#if>
${toDataItem}.push(...[].concat(${fromDataItem} || []).map(convert));
}
</#if>

<#if type?? && fromDataItem?? && toDataItem??>
{
<#if type == "complex">
const convert = (item) => ({<#list mapping![] as m> '${m.toDataItem?js_string}': item ? item['${m.fromDataItem?js_string}'] : undefined,</#list> });
<#else>
const convert = (item) => item;
</#if>
<#-- 目标为列表时逐项加入，目标为对象（toDataType）时写入来源的第一项 -->
<#if toDataType?? && toDataType != "array">
Object.assign(${toDataItem}, convert(<#if (fromDataType!"") == "array">(${fromDataItem} || [])[0]<#else>${fromDataItem}</#if>));
<#else>
${toDataItem}.push(...[].concat(${fromDataItem} || []).map(convert));
</#if>
}
</#if>

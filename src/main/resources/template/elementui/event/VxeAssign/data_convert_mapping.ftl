(item) => (<#if type! == "complex">{<#list mapping![] as m> '${m.toDataItem?js_string}': item ? item['${m.fromDataItem?js_string}'] : undefined,</#list> }<#else>item</#if>)

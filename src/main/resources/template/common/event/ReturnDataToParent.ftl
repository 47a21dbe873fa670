<#if eventName?has_content>
self.$emit('${eventName?js_string}', {<#list (params!{})?keys as key> ${key}: ${params[key]},</#list> });
</#if>

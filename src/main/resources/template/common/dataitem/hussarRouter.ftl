<#-- 打开页面：目标路径（任务动作为其后跳转的页面），页面参数与打开设置放在 query 中（新页签名、标题、刷新方式、清除缓存、来源页面、返回方式） -->
<#assign target = (path!"")?has_content?then(path!"", changePagePathToTemp!"")>
<#if target?has_content>
<#assign options><#if (openType!"0") == "0" && tabName?has_content && tabName != "''">tabName: ${tabName}, </#if><#if tablePageTitle?has_content>title: '${tablePageTitle?js_string}', </#if><#if (refresh!"0") != "0">refresh: '${refresh}', </#if><#if (clearCache!"0") == "1">clearCache: true, </#if><#if (isSaveFrom!"0") == "1">fromPath: self.$route.fullPath, <#elseif (isSaveFrom!"0") == "2">fromPath: self.$route.query.fromPath, </#if><#if (isReturnFrom!"3") != "3">returnType: '${isReturnFrom}', </#if><#if (openType!"0") != "0">openType: '${openType}', </#if><#if (strategy!"0") == "1">strategy: '1', </#if><#if isTaskEntrust?? && isTaskEntrust>taskEntrust: true, </#if></#assign>
<#assign location>{ path: `${target}`, query: { <#list (params!{}) as key, value>${key}: ${value}, </#list>${eventParams!}${options} } }</#assign>
<#if (openPosition!"1") == "2">
window.open(self.$router.resolve(${location}).href, '_blank');
<#elseif (isClose!"0") == "1">
self.$router.replace(${location});
<#else>
self.$router.push(${location});
</#if>
<#elseif (pageType!"") == "previousTab">
self.$router.back();
<#elseif (pageType!"") == "sourcePage">
self.$router.push({ path: self.$route.query.fromPath || '/' });
</#if>

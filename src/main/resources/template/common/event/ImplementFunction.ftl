<#-- 自定义函数：页面引入的函数文件（fileIdentify）中的函数，没有文件时为页面方法 -->
<#list customFuncConfig![] as func>
<#if func.functionName?has_content>
<#if func.fileIdentify?? && func.fileIdentify?is_string && func.fileIdentify?has_content>${func.fileIdentify}<#else>self</#if>.${func.functionName}(${(func.paramName![])?join(", ")});
</#if>
</#list>

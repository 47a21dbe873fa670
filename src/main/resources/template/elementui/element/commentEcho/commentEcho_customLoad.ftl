<#list customFuncConfig as func>
<#if func.functionName?has_content>
self.${instanceKey}Data = <#if func.fileIdentify?? && func.fileIdentify?is_string && func.fileIdentify?has_content>${func.fileIdentify}<#else>self</#if>.${func.functionName}(${(func.paramName![])?join(", ")});
</#if>
</#list>

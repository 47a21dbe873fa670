<#list customFuncConfig![] as func>
<#if func.functionName?has_content>
self.${func.functionName}(${(func.paramName![])?join(", ")});
</#if>
</#list>

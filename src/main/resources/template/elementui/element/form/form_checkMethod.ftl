<#-- 字段校验：必填、内置格式、自定义正则（pattern）与最大长度（length）的校验值、自定义函数（返回 false 或提示文字为不通过）、多值计算（结果为假不通过）；返回第一条不通过的提示 -->
const isEmpty = value === undefined || value === null || value === '' || (Array.isArray(value) && value.length === 0);
<#list checkList as check>
<#assign msg = "'" + (check.errorMsg!"")?js_string + "'">
<#assign checkValue = (check.customValue?? && check.customValue?has_content)?then(check.customValue?string, "")>
<#if (check.type!"") == "required">
if (isEmpty) {
    return ${msg};
}
<#elseif (check.type!"") == "pattern" && checkValue?has_content>
if (!isEmpty && !new RegExp('${checkValue?js_string}').test(value)) {
    return ${msg};
}
<#elseif (check.type!"") == "length" && checkValue?has_content>
if (!isEmpty && String(value).length > Number('${checkValue?js_string}')) {
    return ${msg};
}
<#elseif check.value?? && check.value?has_content>
if (!isEmpty && !(${check.value}).test(value)) {
    return ${msg};
}
</#if>
<#if check.functionName?? && check.functionName?has_content>
{
    const customResult = <#if check.fileIdentify?? && check.fileIdentify?has_content>${check.fileIdentify}<#else>self</#if>.${check.functionName}(${(check.paramName![])?join(", ")});
    if (customResult === false || (typeof customResult === 'string' && customResult)) {
        return typeof customResult === 'string' ? customResult : ${msg};
    }
}
</#if>
<#if check.multiCalFunction?? && check.multiCalFunction?has_content>
if (!(<#if check.checkSuccess?? && check.checkSuccess>await </#if>${check.multiCalFunction})) {
    return ${msg};
}
</#if>
</#list>
return '';

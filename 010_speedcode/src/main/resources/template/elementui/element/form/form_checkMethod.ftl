<#list checkList as check>
<#if check.value?? && check.value?has_content>
if (value !== undefined && value !== null && value !== '' && !(${check.value}).test(value)) {
    return '${(check.errorMsg!"")?js_string}';
}
</#if>
</#list>
return '';

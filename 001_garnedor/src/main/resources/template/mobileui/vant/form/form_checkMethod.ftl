let text = value === undefined || value === null ? '' : String(value);
<#list checkList as check>
<#if (check.value)?has_content>if (!new RegExp('${check.value?js_string}').test(text)) {
  return '${(check.errorMsg!'')?js_string}';
}
</#if></#list>
return '';

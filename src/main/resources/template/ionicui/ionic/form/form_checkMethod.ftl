let text = value === undefined || value === null ? '' : String(value);
<#list checkList as check><#assign type = (check.type)!"" message = ((check.errorMsg)?has_content)?then(check.errorMsg, "校验未通过")?js_string custom = ((check.customValue)!"")?string>
<#if type == "required">if (!text) {
  return '${message}';
}
<#elseif type == "length"><#if custom?has_content><#assign range = custom?split(",")>if (text.length < Number('${(range?size > 1)?then(range[0], "0")?trim?js_string}') || text.length > Number('${range?last?trim?js_string}')) {
  return '${message}';
}
</#if><#elseif type == "pattern"><#if custom?has_content>if (text && !new RegExp('${custom?remove_beginning("/")?remove_ending("/")?js_string}').test(text)) {
  return '${message}';
}
</#if><#elseif (check.value)?has_content>if (text && !${check.value}.test(text)) {
  return '${message}';
}
</#if></#list>
return '';

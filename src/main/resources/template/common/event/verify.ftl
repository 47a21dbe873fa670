const values = [<#list (components!{})?values as value>${value}, </#list>];
for (const value of values) {
  const text = value === undefined || value === null ? '' : String(value);
<#list checkList![] as check>
<#assign errorMsg = (check.errorMsg!'')?js_string>
<#if check.type == "required">
  if (text === '') {
    return { result: false, errorMsg: '${errorMsg}' };
  }
<#elseif check.type == "length">
  if (text.length > Number('${(check.customValue!'')?js_string}')) {
    return { result: false, errorMsg: '${errorMsg}' };
  }
<#elseif check.type == "pattern">
  if (text !== '' && !new RegExp('${(check.customValue!'')?js_string}').test(text)) {
    return { result: false, errorMsg: '${errorMsg}' };
  }
<#elseif check.value?has_content>
  if (text !== '' && !${check.value}.test(text)) {
    return { result: false, errorMsg: '${errorMsg}' };
  }
</#if>
</#list>
}
return { result: true, errorMsg: '' };

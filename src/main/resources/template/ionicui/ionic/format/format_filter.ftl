if (value === undefined || value === null || value === '') {
<#if text?? && text?is_string && text?has_content>  value = '${text?js_string}';
<#else>  return '';
</#if>}
<#if dateFmt?? && dateFmt?is_string && dateFmt?has_content>
let date = new Date(value);
if (isNaN(date.getTime())) {
  return value;
}
let fmt = '${dateFmt?js_string}';
let parts = {
  '[Yy]+': String(date.getFullYear()),
  'M+': String(date.getMonth() + 1),
  '[Dd]+': String(date.getDate()),
  '[Hh]+': String(date.getHours()),
  'm+': String(date.getMinutes()),
  's+': String(date.getSeconds())
};
Object.keys(parts).forEach((key) => {
  fmt = fmt.replace(new RegExp(key), (match) => match.length === 1 ? parts[key] : ('0000' + parts[key]).slice(-match.length));
});
return fmt;
<#elseif numberFmt?? && numberFmt?is_string && numberFmt?has_content>
let fmt = '${numberFmt?js_string}';
let decimals = fmt.indexOf('.') > -1 ? fmt.length - fmt.indexOf('.') - 1 : 0;
let text = Number(value).toFixed(decimals);
if (fmt.indexOf(',') > -1) {
  let parts = text.split('.');
  parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
  text = parts.join('.');
}
return text;
<#else>
return value;
</#if>

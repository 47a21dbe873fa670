if (value === undefined || value === null || value === '') {
    return '';
}
<#if dateFmt?? && dateFmt?is_string && dateFmt?has_content>
let date = new Date(value);
let fmt = '${dateFmt}';
let parts = {
    'y+': String(date.getFullYear()),
    'M+': String(date.getMonth() + 1),
    'd+': String(date.getDate()),
    'H+': String(date.getHours()),
    'm+': String(date.getMinutes()),
    's+': String(date.getSeconds())
};
Object.keys(parts).forEach((key) => {
    fmt = fmt.replace(new RegExp(key), (match) => match.length === 1 ? parts[key] : ('0000' + parts[key]).slice(-match.length));
});
return fmt;
<#elseif numberFmt?? && numberFmt?is_string && numberFmt?has_content>
let fmt = '${numberFmt}';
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

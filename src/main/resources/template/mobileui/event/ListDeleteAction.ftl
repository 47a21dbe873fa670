<#if isId && dataName??>let checked = self.${id}Checked;
let selected = Array.isArray(checked) ? checked : (checked === undefined || checked === null ? [] : [checked]);
${dataName} = (${dataName} || []).filter((item, index) => selected.indexOf(item) < 0 && selected.indexOf(index) < 0);
self.${id}Checked = Array.isArray(checked) ? [] : {};
</#if>

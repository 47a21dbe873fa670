let checked = self.${instanceKey}TableDataChecked;
let index = checked.indexOf(item);
<#if isRadio?? && isRadio>
self.${instanceKey}TableDataChecked = index > -1 ? [] : [item];
<#else>
if (index > -1) {
    checked.splice(index, 1);
} else {
    checked.push(item);
}
</#if>

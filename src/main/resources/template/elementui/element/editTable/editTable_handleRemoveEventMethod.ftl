let table = self.$refs.${instanceKey}TableRef;
if (table) {
    table.remove(row);
}
<#if dataName??>
let index = ${dataName}.indexOf(row);
if (index > -1) {
    ${dataName}.splice(index, 1);
}
</#if>

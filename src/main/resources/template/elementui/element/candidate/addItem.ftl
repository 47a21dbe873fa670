if (self.${instanceKey}CandidateSingleSelection) {
    arr.splice(0, arr.length);
}
if (arr.indexOf(rowData) < 0) {
    arr.push(rowData);
}
<#assign selected = "arr">
<#include "recordSelected.ftl">

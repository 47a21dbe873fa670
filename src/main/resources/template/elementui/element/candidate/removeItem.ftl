let index = arr.indexOf(rowData);
if (index > -1) {
    arr.splice(index, 1);
}
<#assign selected = "arr">
<#include "recordSelected.ftl">

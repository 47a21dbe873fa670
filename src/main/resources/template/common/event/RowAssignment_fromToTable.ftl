{
const newRow = {<#list fromToList![] as item><#if item.fromCol?has_content && item.toCol?has_content> ${item.toCol}: ${item.fromCol},</#if></#list> };
if (!self.isEmptyObject(newRow)) {
  ${toData}.push(newRow);
}
}

<#if instanceKey??>
{
const displayData = (${mutichoiceValue} || []).filter((item) => !item.type || item.type === '${(dataType!'')?js_string}');
<#list [checkTable1Id!, checkTable2Id!] as tableKey>
<#if tableKey?has_content>
self.${tableKey}Data = [].concat(displayData);
</#if>
</#list>
}
</#if>

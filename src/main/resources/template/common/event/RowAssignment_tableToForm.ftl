{
const sourceRow = (self.${fromKey}TableDataChecked || [])[0] || self.${fromKey}CurRowData || {};
<#list fromToList![] as item>
<#if item.fromCol?has_content && item.toCol?has_content>
${item.toCol} = sourceRow.${item.fromCol};
</#if>
</#list>
}

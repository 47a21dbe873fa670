${checkedTableData}.splice(0, ${checkedTableData}.length);
${checkedTableCheckData}.splice(0, ${checkedTableCheckData}.length);
${tableCheckData}.splice(0, ${tableCheckData}.length);
<#list [tableInstanceKey!, checkedPRTableInstanceKey!] as key>
<#if key?has_content>
if (self.$refs.${key}Ref) {
  self.$refs.${key}Ref.clearSelection();
}
</#if>
</#list>

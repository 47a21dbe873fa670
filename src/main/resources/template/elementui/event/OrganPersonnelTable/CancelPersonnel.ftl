<#include "samePerson.ftl">
${checkedTableData} = ${checkedTableData}.filter((item) => !${checkedTableCheckData}.some((checked) => ${same("checked", "item")}));
<#if checkedPRTableInstanceKey?has_content>
if (self.$refs.${checkedPRTableInstanceKey}Ref) {
  self.$refs.${checkedPRTableInstanceKey}Ref.clearSelection();
}
</#if>
if (self.$refs.${tableInstanceKey}Ref) {
  self.$refs.${tableInstanceKey}Ref.clearSelection();
}

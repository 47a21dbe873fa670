<#include "samePerson.ftl">
${tableCheckData}.forEach((item) => {
  if (!${checkedTableData}.some((checked) => ${same("checked", "item")})) {
    ${checkedTableData}.push(item);
  }
});
<#if tableInstanceKey?has_content>
if (self.$refs.${tableInstanceKey}Ref) {
  self.$refs.${tableInstanceKey}Ref.clearSelection();
}
</#if>

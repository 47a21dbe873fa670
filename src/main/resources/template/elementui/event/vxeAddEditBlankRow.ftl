<#if isId && dataName?has_content>
{
const newRow = {<#list cols![] as col><#if col.field?has_content> ${col.field}: <#if col.colDefaultValue?has_content>${col.colDefaultValue}<#else>''</#if>,</#if></#list> };
${dataName}.push(newRow);
<#if isOpenEdit!false>
self.$nextTick(() => {
  self.$refs.${id}TableRef.setEditRow(newRow);
});
</#if>
}
</#if>

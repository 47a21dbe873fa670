<#if submitVerify??>
if (JSON.stringify(self.${insForm}) === JSON.stringify(self.${oldForm})) {
  self.$message.warning('${(message!'表单数据未修改')?js_string}');
} else {
<#list bodies![] as body>
  ${body}
</#list>
}
<#else>
<#list bodies![] as body>
${body}
</#list>
</#if>

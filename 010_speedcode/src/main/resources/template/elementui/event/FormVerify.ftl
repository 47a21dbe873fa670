<#if formVerify??>
self.$refs.${formId}Ref.validate((valid) => {
  if (valid) {
<#list bodies![] as body>
    ${body}
</#list>
  } else {
    self.$message.warning('${(message!'表单校验未通过')?js_string}');
  }
});
<#else>
<#list bodies![] as body>
${body}
</#list>
</#if>

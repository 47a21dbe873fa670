<#if formVerify??>
<#-- 表单组件校验通过后，再按表单的校验规则（表单的 FormVerify 方法，有时）校验 -->
self.$refs.${formId}Ref.validate((valid) => {
  Promise.resolve(valid && (typeof self.${formId}FormVerify !== 'function' || self.${formId}FormVerify())).then((passed) => {
    if (passed) {
<#list bodies![] as body>
      ${body}
</#list>
    } else {
      self.$message.warning('${(message!'表单校验未通过')?js_string}');
    }
  });
});
<#else>
<#list bodies![] as body>
${body}
</#list>
</#if>

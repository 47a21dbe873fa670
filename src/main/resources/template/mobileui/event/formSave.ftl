<#if formVerify?? && formIns?has_content>Promise.resolve(typeof self.${formIns}_FORM_VERIFY !== 'function' || self.${formIns}_FORM_VERIFY()).then((valid) => {
if (!valid) {
  self.$toast('请检查表单填写');
  return;
}
</#if><#if importName?has_content && importMethod?has_content>${importName}.${importMethod}(self.${insFormData}).then((res) => {
  self.$toast('保存成功');
<#if changePagePath?has_content>  self.$router.push('${changePagePath}');
<#elseif pageCloseBoolean>  self.$router.go(-1);
</#if>});
</#if>
<#if formVerify?? && formIns?has_content>});
</#if>
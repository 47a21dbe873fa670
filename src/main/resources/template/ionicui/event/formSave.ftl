<#if formVerify?? && formIns?has_content>if (typeof self.${formIns}_FORM_VERIFY === 'function' && !self.${formIns}_FORM_VERIFY()) {
  return;
}
</#if><#if importName?has_content && importMethod?has_content>${importName}.${importMethod}(self.${insFormData}).then(() => {
  self.$toast('保存成功');
<#if changePagePath?has_content>  self.$router.push('${changePagePath}');
<#elseif pageCloseBoolean!false>  self.$router.go(-1);
</#if>});
</#if>

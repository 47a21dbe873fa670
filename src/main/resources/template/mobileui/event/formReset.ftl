<#if formName??>let form = self.$refs.${formName};
if (form && form.resetValidation) {
  form.resetValidation();
}
let formData = self.${FormData};
if (formData) {
  Object.keys(formData).forEach((key) => {
    formData[key] = Array.isArray(formData[key]) ? [] : '';
  });
}
</#if>

<#if formName??>{
  let formData = self.${FormData};
  if (formData) {
    Object.keys(formData).forEach((key) => {
      formData[key] = Array.isArray(formData[key]) ? [] : '';
    });
  }
}
</#if>

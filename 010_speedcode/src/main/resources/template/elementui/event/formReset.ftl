<#if formName?? && formName != "nullRef">
self.$refs.${formName}.resetFields();
</#if>

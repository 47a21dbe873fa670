<#if formName?? && formName != "nullRef">
self.$refs.${formName}.resetFields();
</#if>
<#-- 表单项不一定都在 el-form-item 中，数据也清空 -->
<#if FormData?? && FormData != "nullFormData">
Object.keys(self.${FormData}).forEach((key) => {
    self.${FormData}[key] = Array.isArray(self.${FormData}[key]) ? [] : '';
});
</#if>

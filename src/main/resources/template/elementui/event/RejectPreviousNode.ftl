<#if funUrl?has_content>
fetch('${funUrl?js_string}', {
  method: 'POST',
  headers: { 'Content-Type': 'application/json' },
  body: JSON.stringify({
    id: '${(id!'')?js_string}',
<#if formId?has_content>
    formData: self.${formId}FormData,
</#if>
    taskId: self.$route.query.taskId,
  }),
}).then(() => {
  self.$message.success('驳回成功');
<#if pageUrl?has_content>
  self.$router.push({ path: '${pageUrl?js_string}' });
</#if>
});
</#if>

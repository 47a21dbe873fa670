<#if vxeCheckToTem?has_content>
fetch('/message/group/save', {
  method: 'POST',
  headers: { 'Content-Type': 'application/json' },
  body: JSON.stringify({
    groups: self.${vxeCheckToTem}TableDataChecked || [],
    deps: <#if depCheckToTem?has_content>self.${depCheckToTem}Data || []<#else>[]</#if>,
    pers: <#if perCheckToTem?has_content>self.${perCheckToTem}Data || []<#else>[]</#if>,
  }),
}).then(() => {
  self.$message.success('保存成功');
});
</#if>

<#if saveCheckVxeTable?has_content>
fetch('/message/group/save', {
  method: 'POST',
  headers: { 'Content-Type': 'application/json' },
  body: JSON.stringify(self.${saveCheckVxeTable}TableDataChecked || []),
}).then(() => {
  self.$message.success('保存成功');
<#if selectCusTableTo?has_content>
  self.${selectCusTableTo}TableLoad();
</#if>
<#if selectDialogTo?has_content>
  self.${selectDialogTo}Show = false;
</#if>
});
</#if>

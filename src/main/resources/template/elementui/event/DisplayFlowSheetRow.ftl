<#if selectColumn??>
<#-- 行由触发事件给出；不在行上触发时取所选表格（selectDomKey）勾选的第一行 -->
const flowRow = typeof row !== 'undefined' ? row : <#if selectDomKey??>(self.${selectDomKey}TableDataChecked || [])[0] || {}<#else>{}</#if>;
self.${showFlowId}ShowPicProcessKey = flowRow.${selectColumn};
self.${showFlowId}ShowFlowFile = true;
</#if>

<#if selectDomKey?? && selectColumn??>
if ((self.${selectDomKey}TableDataChecked || []).length !== 1) {
  self.$message.warning('请选择一条数据');
} else {
  window.open('/office/jinge?type=' + encodeURIComponent('${(pageOfficeType!'')?js_string}') + '&id=' + encodeURIComponent(self.${selectDomKey}TableDataChecked[0].${selectColumn}));
}
<#else>
window.open('/office/jinge?type=' + encodeURIComponent('${(pageOfficeType!'')?js_string}') + '&id=' + encodeURIComponent(${selectFromDomModel!"''"} || ''));
</#if>

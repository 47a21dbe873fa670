<#if selectDomKey?? && selectColumn??>
if ((self.${selectDomKey}TableDataChecked || []).length !== 1) {
  self.$message.warning('请选择一条数据');
} else {
  self.${showFlowId}ShowPicProcessKey = self.${selectDomKey}TableDataChecked[0].${selectColumn};
  self.${showFlowId}ShowFlowFile = true;
}
</#if>

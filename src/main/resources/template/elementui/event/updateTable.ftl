<#import "/template/common/dataitem/jump.ftl" as jump>
{
const updateRows = self.${instanceKey}TableDataChecked || [];
if (updateRows.length !== 1) {
  self.$message.warning('请选择一条数据');
} else {
  const updateRowId = updateRows[0].${primaryFieldName};
<#if hussarRouter?has_content>
  ${hussarRouter}
<#elseif url??>
  <@jump.to path=url>{ businessId: updateRowId<#if tablePageTitle??>, pageTitle: '${tablePageTitle?js_string}'</#if> }</@jump.to>
</#if>
}
}

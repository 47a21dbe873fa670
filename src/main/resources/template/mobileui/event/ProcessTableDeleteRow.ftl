<#if instanceKey?has_content && importName?has_content && importMethod?has_content>let row = data || arguments[0];
if (!row || typeof row !== 'object') {
  return;
}
<#if deleteStart??>if (row.processInsId) {
  self.$toast('流程已发起，不能删除');
  return;
}
</#if>self.$dialog.confirm({ title: '提示', message: '确定删除该条数据吗？' }).then(() => {
  ${importName}.${importMethod}([row['${primaryFieldName}']]).then(() => {
    self.$toast('删除成功');
    self.${instanceKey}LoadTop();
<#list bodies![] as body>    ${body}
</#list>  });
}).catch(() => {});
</#if>

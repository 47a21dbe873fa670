<#if instanceKey?has_content && importName?has_content && importMethod?has_content>let row = data || arguments[0];
if (!row || typeof row !== 'object') {
  return;
}
Dialog.confirm({ title: '提示', message: '确定删除该条数据吗？' }).then(() => {
  ${importName}.${importMethod}([row['${primaryFieldName}']]).then(() => {
    Notify({ type: 'success', message: '删除成功' });
    self.${instanceKey}LoadTop();
  });
}).catch(() => {});
</#if>

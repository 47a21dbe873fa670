<#if instanceKey?has_content && importName?has_content && importMethod?has_content && primaryFieldName?has_content>if (!data || typeof data !== 'object') {
  return;
}
Dialog.confirm({ title: '提示', message: '确定删除该条数据吗？' }).then(() => {
  ${importName}.${importMethod}([data['${primaryFieldName}']]).then(() => {
    Notify({ type: 'success', message: '删除成功' });
    self.${instanceKey}LoadTop();
  });
}).catch(() => {});
</#if>

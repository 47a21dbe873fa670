<#if instanceKey?has_content && importName?has_content && importMethod?has_content>let row = arguments[0];
if (!row || typeof row !== 'object') {
  return;
}
self.$dialog.confirm({ title: '提示', message: '确定删除该条数据吗？' }).then(() => {
  ${importName}.${importMethod}([row['${primaryFieldName!"id"}']]).then(() => {
    self.$toast('删除成功');
    self.${instanceKey}LoadTop();
    ${asyncBodyCode!}
  });
}).catch(() => {});
<#else>${asyncBodyWithoutData!}
</#if>

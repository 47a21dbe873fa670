<#if instanceKey?has_content && importName?has_content && importMethod?has_content>let checked = self.${instanceKey}Checked;
let list = self.${instanceKey}ListData || [];
let rows = (Array.isArray(checked) ? checked : (checked === undefined || checked === null ? [] : [checked]))
  .map(item => typeof item === 'number' ? list[item] : item)
  .filter(item => item && typeof item === 'object');
if (!rows.length) {
  self.$toast('请选择要删除的数据');
  return;
}
self.$dialog.confirm({ title: '提示', message: '确定删除选中的数据吗？' }).then(() => {
  let ids = rows.map(row => row['${primaryFieldName}']);
  ${importName}.${importMethod}(ids).then(() => {
    self.$toast('删除成功');
    self.${instanceKey}Checked = Array.isArray(checked) ? [] : {};
    self.${instanceKey}LoadTop();
<#list bodies![] as body>    ${body}
</#list>  });
}).catch(() => {});
</#if>

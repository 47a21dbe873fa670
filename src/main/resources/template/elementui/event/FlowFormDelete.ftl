<#if importName?has_content && importMethod?has_content && primaryFieldName?has_content>
self.$confirm('确定删除该数据吗？', '提示', { type: 'warning' }).then(() => {
  return ${importName}.${importMethod}({
    ${primaryFieldName}: self.${insForm}.${primaryFieldName},
    processInstanceId: self.$route.query.processInstanceId,
    deleteStart: ${(deleteStart!false)?c},
  });
}).then((res) => {
  self.$message.success('删除成功');
<#list bodies![] as body>
  ${body}
</#list>
<#if hussarRouter?has_content>
  ${hussarRouter}
<#elseif changePagePath?has_content>
  self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif (pageCloseBoolean!false) || (sourcePage!2) != 2>
  self.$router.back();
</#if>
}).catch(() => {});
<#else>
// 表单未绑定数据模型或数据模型没有主键，删除动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

<#if importName?has_content && importMethod?has_content && tableInstanceKey?has_content>
<#include "saveTableRows.ftl">
${importName}.${importMethod}(${saveRows}).then((res) => {
  self.$message.success('保存成功');
<#if renderTableLoad>
  self.${tableInstanceKey}TableLoadByOrderDy();
<#else>
  self.${tableInstanceKey}TableLoad();
</#if>
<#list bodies![] as body>
  ${body}
</#list>
});
<#else>
// 表格未绑定数据模型，保存动作未生成
<#list bodies![] as body>
${body}
</#list>
</#if>

<#-- 可编辑表格删除后：经接口删除且表格数据未引用模型（unReferences，由其查询加载）时重新查询，否则从绑定的数据中去掉；
     不留勾选（单选的选中行、跨页保留的勾选也清掉）。reload：是否经接口删除的 JS 表达式 -->
<#macro removed reload>
<#if unReferences?? && reload == "true">
    self.${instanceKey}TableLoad();
<#elseif unReferences?? && reload != "false" && dataName?has_content>
    if (${reload}) {
      self.${instanceKey}TableLoad();
    } else {
      ${dataName}.splice(0, ${dataName}.length, ...${dataName}.filter((item) => deleteRows.indexOf(item) === -1));
    }
<#elseif dataName?has_content>
    ${dataName}.splice(0, ${dataName}.length, ...${dataName}.filter((item) => deleteRows.indexOf(item) === -1));
</#if>
    self.${instanceKey}TableDataChecked = [];
    if (self.$refs.${instanceKey}TableRef) {
      self.$refs.${instanceKey}TableRef.<#if isRadio??>clearRadioRow<#else>clearCheckboxRow</#if>();
<#if crossPageSelect??>
      self.$refs.${instanceKey}TableRef.clearCheckboxReserve();
</#if>
    }
</#macro>

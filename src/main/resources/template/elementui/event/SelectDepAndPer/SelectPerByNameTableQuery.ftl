<#if api?has_content>
fetch('${api?js_string}' + '?name=' + encodeURIComponent(<#if checkedInputId?has_content>self.${checkedInputId}Data || </#if>'')<#if (queryTreeData!"''") != "''"> + '&deptId=' + encodeURIComponent(${queryTreeData})</#if>)
  .then((res) => res.json())
  .then((res) => {
<#-- 结果按表格的列（含隐藏列）和人员标识字段取字段 -->
    ${tableData} = (res.data || [])<#if cols?? && cols?has_content>.map((item) => ({ <#if tableId?has_content && !cols?filter(col -> (col.field!"") == tableId)?has_content>'${tableId}': item['${tableId}'], </#if><#list cols as col><#if col.field?has_content>'${col.field}': item['${col.field}']<#sep>, </#sep></#if></#list> }))</#if>;
<#if checkedTableData?? && tableInstanceKey?has_content>
<#-- 已选人员表格中已有的人员（按人员标识 tableId）在结果中勾上 -->
    self.$nextTick(() => {
      let table = self.$refs.${tableInstanceKey}Ref;
      if (table) {
        ${tableData}.forEach((row) => {
          if (${checkedTableData}.some((item) => <#if tableId?has_content>item['${tableId}'] === row['${tableId}']<#else>item === row</#if>)) {
            table.toggleRowSelection(row, true);
          }
        });
      }
    });
</#if>
  });
</#if>

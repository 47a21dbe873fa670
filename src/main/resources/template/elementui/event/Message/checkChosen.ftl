<#-- 已在第二个表格（已选人员）中的人员在查询结果中勾上 -->
<#if selectTableIdToTem2?has_content>
    self.$nextTick(() => {
      let table = self.$refs.${selectTableIdToTem}Ref;
      let chosen = self.${selectTableIdToTem2}Data || [];
      if (table) {
        self.${selectTableIdToTem}Data.forEach((row) => {
          if (chosen.some((item) => item.id === row.id)) {
            table.toggleRowSelection(row, true);
          }
        });
      }
    });
</#if>

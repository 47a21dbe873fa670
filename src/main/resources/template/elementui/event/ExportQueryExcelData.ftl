<#include "tableHeaderRows.ftl">
<#assign tableKey = tableInstanceKey!instanceKey!"">
<#-- 导出列：表格的全部列（含多级表头下的列，选了导出隐藏列时含隐藏列）；接口查得的数据按表格的列字段对应，有显示配置时先替换显示值；全局排序时按当前排序查询 -->
<#assign exportCols = tableFields!tableShowFields![]>
<#assign sortQuery = (isSortOverall!false) && importMethodByOrderDy?has_content>
{
const exportFields = [<#list exportCols as col><#if col.field?has_content>{ field: '${col.field}', title: '${(col.title!col.field)?js_string}' }, </#if></#list>];
<@headerRows name="exportHeader" fallbackCols=exportCols/>
const exportName = '${(exportExcelName!tableKey)?js_string}';
const exportFile = async (rows) => {
<#if showConfigItemInfos?has_content>
  rows = await self.${tableKey}ReplaceData(rows);
</#if>
  const lines = exportHeader.map((titles) => titles.join(','));
<#if rowSpanParams?? && rowSpanParams?has_content>
  <#-- 合并行的列：与上一行相同的值只在第一行写出 -->
  const spanFields = [<#list rowSpanParams as field>'${field}'<#sep>, </#sep></#list>];
</#if>
  rows.forEach((row, index) => {
    lines.push(exportFields.map((f) => {
<#if rowSpanParams?? && rowSpanParams?has_content>
      if (index > 0 && spanFields.indexOf(f.field) > -1 && rows[index - 1][f.field] === row[f.field]) {
        return '""';
      }
</#if>
      return JSON.stringify(row[f.field] == null ? '' : String(row[f.field]));
    }).join(','));
  });
  saveAs(new Blob(['\ufeff' + lines.join('\n')], { type: 'text/csv;charset=utf-8' }), exportName + '.csv');
<#if currentLcdpComponentInstanceKey??>
  self.${currentLcdpComponentInstanceKey}SaveLog('export', '导出', exportName, '${tableKey}');
</#if>
};
<#if !(isCurrentPage!false) && importName?has_content && importMethod?has_content>
const exportQuery = { ${queryAttr!} };
<#if isFlowTable??>
<#-- 流程表格按所选流程导出 -->
if (self.${tableKey}ProcessDefinitionKey) {
  exportQuery.processDefinitionKey = self.${tableKey}ProcessDefinitionKey;
}
</#if>
<#if sortQuery>
const exportSort = self.${tableKey}ListQuery || {};
exportQuery.orderField = exportSort.orderField;
exportQuery.orderType = exportSort.orderType;
</#if>
<#if sortQuery>(exportQuery.orderField ? ${importName}.${importMethodByOrderDy} : ${importName}.${importMethod})<#else>${importName}.${importMethod}</#if>(exportQuery).then((res) => {
  const result = res.data || {};
  const records = Array.isArray(result) ? result : (result.records || []);
<#if colFields?? && colFields?has_content>
  exportFile(records.map((item) => ({ <#list colFields?keys as col>'${col}': item['${colFields[col]}']<#sep>, </#sep></#list> })));
<#else>
  exportFile(records);
</#if>
});
<#elseif dataName?has_content>
exportFile(${dataName});
<#else>
exportFile(self.${tableKey}Data || []);
</#if>
}

<#assign tableKey = tableInstanceKey!instanceKey!"">
{
const exportFields = [<#list tableShowFields![] as col><#if col.field?has_content>{ field: '${col.field}', title: '${(col.title!col.field)?js_string}' }, </#if></#list>];
const exportName = '${(exportExcelName!tableKey)?js_string}';
const exportFile = (rows) => {
  const lines = [exportFields.map((f) => f.title).join(',')];
  rows.forEach((row) => {
    lines.push(exportFields.map((f) => JSON.stringify(row[f.field] == null ? '' : String(row[f.field]))).join(','));
  });
  saveAs(new Blob(['\ufeff' + lines.join('\n')], { type: 'text/csv;charset=utf-8' }), exportName + '.csv');
  self.${currentLcdpComponentInstanceKey}SaveLog('export', '导出', exportName, '${tableKey}');
};
<#if !(isCurrentPage!false) && importName?has_content && importMethod?has_content>
${importName}.${importMethod}({ ${queryAttr!} }).then((res) => {
  const result = res.data || {};
  exportFile(Array.isArray(result) ? result : (result.records || []));
});
<#elseif dataName?has_content>
exportFile(${dataName});
<#else>
exportFile(self.${tableKey}Data || []);
</#if>
}

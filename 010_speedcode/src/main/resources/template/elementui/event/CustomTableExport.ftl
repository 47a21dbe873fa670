{
const exportFields = [<#list tableShowFields![] as col><#if col.field?has_content>{ field: '${col.field}', title: '${(col.title!col.field)?js_string}' }, </#if></#list>];
const lines = [exportFields.map((f) => f.title).join(',')];
<#if dataName?has_content>
${dataName}.forEach((row) => {
  lines.push(exportFields.map((f) => JSON.stringify(row[f.field] == null ? '' : String(row[f.field]))).join(','));
});
</#if>
saveAs(new Blob(['\ufeff' + lines.join('\n')], { type: 'text/csv;charset=utf-8' }), '${tableInstanceKey}.csv');
}

{
const templateFields = [<#list tableFields!tableShowFields![] as col><#if col.field?has_content>'${(col.title!col.field)?js_string}', </#if></#list>];
const templateName = '${tableInstanceKey}';
saveAs(new Blob(['\ufeff' + templateFields.join(',')], { type: 'text/csv;charset=utf-8' }), templateName + '.csv');
self.${currentLcdpComponentInstanceKey}SaveLog('download', '模板下载', templateName, '${tableInstanceKey}');
}

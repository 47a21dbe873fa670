{
const templateFields = [<#list tableShowFields![] as col><#if col.field?has_content>'${(col.title!col.field)?js_string}', </#if></#list>];
saveAs(new Blob(['\ufeff' + templateFields.join(',')], { type: 'text/csv;charset=utf-8' }), '${tableInstanceKey}.csv');
}

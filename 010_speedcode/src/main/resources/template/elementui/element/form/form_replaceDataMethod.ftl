<#list showConfigItemInfos as item>
<#if item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
${item.importName}.${item.importMethod}({ ${item.relateTableFieldWhere!item.tableFieldWhere}: convert.formData.${item.tableFieldWhere}<#if item.queryObjectAttr?has_content>, ${item.queryObjectAttr}</#if> }).then((res) => {
    let row = (res && res.data) || {};
<#if item.mappingRelates??>
<#list item.mappingRelates as mapping>
    ${formData}.${mapping.field} = row.${mapping.relateField};
</#list>
</#if>
});
</#if>
</#list>

<#list showConfigItemInfos as item>
<#if (item.commonModelType!"") == "dict" && item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
<#-- 字典：按字典类型取字典项（租户标识 isMaster），字段值换成字典项的显示字段 -->
${item.importName}.${item.importMethod}('${item.dictType!}', '', ${isMaster}).then((res) => {
    let dicts = res && res.data ? (res.data.records || res.data) : [];
    let entry = dicts.find((d) => String(d.value) === String(convert.formData.${item.tableFieldWhere}));
    if (entry) {
        ${formData}.${item.tableFieldWhere} = entry['${item.commonModelField!"label"}'];
    }
});
<#elseif item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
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

let rows = convert || [];
<#list showConfigItemInfos as item>
<#if (item.commonModelType!"") == "dict" && item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
<#-- 字典：按字典类型取字典项（租户标识 isMaster），列值换成字典项的显示字段 -->
await ${item.importName}.${item.importMethod}('${item.dictType!}', '', ${isMaster}).then((res) => {
    let dicts = res && res.data ? (res.data.records || res.data) : [];
    rows.forEach((row) => {
        let entry = dicts.find((d) => String(d.value) === String(row['${item.tableFieldWhere}']));
        if (entry) {
            row['${item.tableFieldWhere}'] = entry['${item.commonModelField!"label"}'];
        }
    });
});
<#elseif item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
<#assign relateField = item.relateTableFieldWhere!item.tableFieldWhere>
await ${item.importName}.${item.importMethod}({ ${relateField}: rows.map((row) => row['${item.tableFieldWhere}']).join(',')<#if item.queryObjectAttr?has_content>, ${item.queryObjectAttr}</#if> }).then((res) => {
    let relates = res && res.data ? (res.data.records || res.data) : [];
    rows.forEach((row) => {
        let relate = relates.find((r) => r['${relateField}'] === row['${item.tableFieldWhere}']) || {};
<#if item.mappingRelates??>
<#list item.mappingRelates as mapping>
        row['${mapping.field}'] = relate['${mapping.relateField}'];
</#list>
</#if>
    });
});
</#if>
</#list>
return rows;

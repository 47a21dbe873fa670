let rows = convert || [];
<#list showConfigItemInfos as item>
<#if item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content>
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

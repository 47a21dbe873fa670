<#-- 显示时换成字典显示值的列（showConfigItemInfos），保存前换回字典值；saveRows 为要保存的数据 -->
<#assign dictItems = (showConfigItemInfos![])?filter(item -> (item.commonModelType!"") == "dict" && item.importName?has_content && item.importMethod?has_content && item.tableFieldWhere?has_content)>
<#assign saveRows = "self." + tableInstanceKey + "Data">
<#if dictItems?has_content>
<#assign saveRows = "saveRows">
let saveRows = JSON.parse(JSON.stringify(self.${tableInstanceKey}Data));
<#list dictItems as item>
await ${item.importName}.${item.importMethod}('${item.dictType!}').then((res) => {
  let dicts = res && res.data ? (res.data.records || res.data) : [];
  saveRows.forEach((row) => {
    let entry = dicts.find((d) => d['${item.commonModelField!"label"}'] === row['${item.tableFieldWhere}']);
    if (entry) {
      row['${item.tableFieldWhere}'] = entry.value;
    }
  });
});
</#list>
</#if>

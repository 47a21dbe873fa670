let row = self.${formData?remove_beginning("this.")?remove_beginning("self.")};
<#list showConfigItemInfos as info><#if (info.importName)?has_content && (info.importMethod)?has_content>
<#if (info.dictType)?has_content>${info.importName}.${info.importMethod}('${info.dictType}').then((res) => {
  let item = (res && res.data ? res.data : []).find(dict => dict.value === row['${info.tableFieldWhere}']);
  self.$set(row, '${info.commonModelField!info.tableFieldWhere}', item ? item.label : '');
});
<#else>${info.importName}.${info.importMethod}({ '${info.relateTableFieldWhere!info.tableFieldWhere}': row['${info.tableFieldWhere}'] }).then((res) => {
  let data = res && res.data ? res.data : null;
  data = Array.isArray(data) ? data[0] : (data && data.records ? data.records[0] : data);
  if (data) {
<#list info.mappingRelates![] as relate>    self.$set(row, '${relate.field}', data['${relate.relateField}']);
</#list>  }
});
</#if></#if></#list>

<#if importName?has_content && importMethod?has_content>let ${importName}Obj = {<#list queryObjectAttrList![] as attr>${attr}<#sep>, </#list>};
${importName}.${importMethod}(${importName}Obj).then((res) => {
  let data = res && res.data ? res.data : null;
  data = Array.isArray(data) ? data[0] : (data && data.records ? data.records[0] : data);
  if (data) {
<#list mappingMap![] as relate>    self.$set(self.${insValue?remove_beginning("this.")?remove_beginning("self.")}, '${relate.field}', data['${relate.relateField}']);
</#list>  }
});
</#if>

let businessId = self.$route && self.$route.query ? self.$route.query.${dataModelPrimary} : '';
<#if importName?has_content>if (businessId) {
  let res = await ${importName}.${importMethod}({ ${dataModelPrimary}: businessId });
  if (res && res.data) {
    self.${insFormData} = Object.assign({}, self.${insFormData}, res.data);
  }
}
</#if><#list ["upload", "imgUpload", "dateTimePicker", "labelGroupsLoad", "labelGroups", "stepsLoad", "stepsFormat", "selectLoad", "selectFormat"] as group><#if .vars[group]??><#list .vars[group] as statement>${statement}
</#list></#if></#list><#if isShowConfig??>self.${instanceKey}ReplaceData();
</#if><#if isLoadedEvent??>self.${instanceKey}FormLoaded();
</#if>

<#if importName?has_content>let businessId = self.$route && self.$route.query ? self.$route.query.${dataModelPrimary} : '';
if (businessId) {
  ${importName}.${importMethod}({ ${dataModelPrimary}: businessId }).then((res) => {
    if (res && res.data) {
      self.${insFormData} = Object.assign({}, self.${insFormData}, res.data);
    }
<#if isShowConfig??>    self.${instanceKey}ReplaceData();
</#if>  });
}
<#elseif isShowConfig??>self.${instanceKey}ReplaceData();
</#if>

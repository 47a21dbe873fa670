<#if importName?has_content>
let id = formId<#if componentReference??> || ${componentReference}</#if> || self.$route.query.${dataModelPrimary};
if (!id) {
    return;
}
<#if initQueryToTem??>
${initQueryToTem}
</#if>
return ${importName}.${importMethod}({ ${dataModelPrimary}: id<#if queryDatasetToTem?has_content>, ${queryDatasetToTem}</#if> }).then((res) => {
    let convert = { formData: (res && res.data) || {} };
<#if relationTableSwitch??>
    ${relationTableSwitch}
</#if>
    self.${insForm} = Object.assign({}, self.${insForm}, convert.formData);
    self.${oldForm} = JSON.parse(JSON.stringify(self.${insForm}));
<#if initMethodToTem??>
    ${initMethodToTem}
</#if>
<#if tableTotalNumber??>
    ${tableTotalNumber}
</#if>
<#if isShowConfig??>
    self.${instanceKey}ReplaceData(convert);
</#if>
<#if isLoadedEvent??>
    self.${instanceKey}FormLoaded();
</#if>
    if (callback && typeof callback === 'function') {
        callback(convert.formData);
    }
});
</#if>

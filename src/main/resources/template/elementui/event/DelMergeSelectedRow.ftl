<#if isID>
<#assign rows = bindData!("self." + id + "Data")>
${rows} = ${rows}.filter((item) => (self.${id}TableDataChecked || []).indexOf(item) === -1);
</#if>

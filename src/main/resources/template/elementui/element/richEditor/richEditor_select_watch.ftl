<#if multiple>
if (!Array.isArray(self.${bindData})) {
    self.${bindData} = self.${bindData} ? String(self.${bindData}).split(',') : [];
}
<#else>
if (Array.isArray(self.${bindData})) {
    self.${bindData} = self.${bindData}.join(',');
}
</#if>

<#if setUpSecurityLevel?? && setUpSecurityLevel?is_boolean && setUpSecurityLevel>
if (file.status === 'ready') {
    self.${instanceKey}ImageData.push({ fileName: file.name, raw: file.raw, securityLevel: '' });
    self.${instanceKey}Show = true;
}
</#if>

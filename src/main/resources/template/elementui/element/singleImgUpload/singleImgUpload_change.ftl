<#if setUpSecurityLevel?? && setUpSecurityLevel?is_boolean && setUpSecurityLevel>
if (file.status === 'ready') {
    self.${instanceKey}ImageData = [{ fileName: file.name, raw: file.raw, securityLevel: '' }];
    self.${instanceKey}Show = true;
}
</#if>
self.${instanceKey}FileName = file.name;

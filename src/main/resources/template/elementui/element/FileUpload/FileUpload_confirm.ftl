let formData = new FormData();
self.${instanceKey}Data.forEach((item) => {
    formData.append('file', item.raw);
    formData.append('securityLevel', item.securityLevel || '');
});
<#if showProgress?? && showProgress>
self.${instanceKey}ShowProgress = true;
</#if>
hussarRequest.post(self.${instanceKey}UploadApi, formData<#if showProgress?? && showProgress>, { onUploadProgress: self.${instanceKey}OnUploadProgress }</#if>).then((res) => {
<#if fileEcho??>
    self.${fileEcho} = (self.${fileEcho} || []).concat((res && res.data) || []);
</#if>
<#if showProgress?? && showProgress>
    self.${instanceKey}ShowProgress = false;
</#if>
    self.${instanceKey}Data = [];
    self.${instanceKey}Show = false;
});

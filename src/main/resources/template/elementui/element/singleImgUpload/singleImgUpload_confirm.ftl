let formData = new FormData();
self.${instanceKey}ImageData.forEach((item) => {
    formData.append('file', item.raw);
    formData.append('securityLevel', item.securityLevel || '');
});
self.${instanceKey}showLoading = true;
hussarRequest.post(self.${instanceKey}UploadApi, formData).then((res) => {
<#if referData?has_content>
    self.${referData} = res && res.data ? (res.data.id || res.data) : '';
</#if>
    self.${instanceKey}showLoading = false;
    self.${instanceKey}Show = false;
});

let formData = new FormData();
self.${instanceKey}ImageData.forEach((item) => {
    formData.append('file', item.raw);
    formData.append('securityLevel', item.securityLevel || '');
});
self.${instanceKey}showLoading = true;
hussarRequest.post(self.${instanceKey}UploadApi, formData).then((res) => {
    let ids = res && res.data ? [].concat(res.data) : [];
    self.${instanceKey}ImageData.forEach((item, index) => {
        self.${instanceKey}Data.push({ name: item.fileName, url: item.raw ? URL.createObjectURL(item.raw) : '', imgId: ids[index] ? (ids[index].id || ids[index]) : '' });
    });
<#if referData?has_content>
    self.${referData} = self.${instanceKey}Data.map((item) => item.imgId).join(',');
</#if>
    self.${instanceKey}ImageData = [];
    self.${instanceKey}showLoading = false;
    self.${instanceKey}Show = false;
    self.${instanceKey}FileListConvert();
});

let formData = new FormData();
formData.append('file', self.${file});
<#if showProgress?? && showProgress>
self.${instanceKey}ShowProgress = true;
</#if>
hussarRequest.post(process.env.VUE_APP_HUSSAR_DEFAULT_API + '${uploadApi}', formData<#if showProgress?? && showProgress>, { onUploadProgress: self.${instanceKey}OnUploadProgress }</#if>).then((res) => {
<#if referData?has_content>
    self.${referData} = res && res.data ? (res.data.id || res.data) : '';
</#if>
<#if showProgress?? && showProgress>
    self.${instanceKey}ShowProgress = false;
</#if>
    if (callback && typeof callback === 'function') {
        callback(res);
    }
});

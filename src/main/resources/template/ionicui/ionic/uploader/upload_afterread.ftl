let formData = new FormData();
formData.append('file', file.file || file);
file.status = 'uploading';
<#if referData??>hussarRequest.post('${uploadApi}', formData).then((res) => {
  file.status = 'done';
  let data = res && res.data ? res.data : {};
  self.${referData} = data.id || data.fileId || data;
<#else>axios.post('${uploadApi}', formData).then(() => {
  file.status = 'done';
</#if>}).catch(() => {
  file.status = 'failed';
});

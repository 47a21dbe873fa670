let files = Array.isArray(file) ? file : [file];
files.forEach((item) => {
  let formData = new FormData();
  formData.append('file', item.file);
<#if showStatus??>  self.${id}ShowStatus = true;
</#if>  item.status = 'uploading';
  hussarRequest.post('${uploadApi?js_string}', formData).then((res) => {
    let fileId = res && res.data ? (res.data.id || res.data.fileId || res.data) : '';
    item.status = 'done';
    item.fileId = fileId;
    let ids = self.${referData} ? String(self.${referData}).split(',').filter(Boolean) : [];
    ids.push(fileId);
    self.${referData} = ids.join(',');
  }).catch(() => {
    item.status = 'failed';
  })<#if showStatus??>.finally(() => {
    self.${id}ShowStatus = false;
  })</#if>;
});

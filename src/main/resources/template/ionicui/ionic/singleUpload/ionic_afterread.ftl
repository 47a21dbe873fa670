let formData = new FormData();
formData.append('file', self.${file}[0]);
hussarRequest.post('${uploadApi}', formData).then((res) => {
  let data = res && res.data ? res.data : {};
  self.${referData} = data.id || data.fileId || data;
});

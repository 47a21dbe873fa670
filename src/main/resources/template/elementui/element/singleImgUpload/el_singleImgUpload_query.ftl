if (!fileId) {
    self.${instanceKey}ImageData = [];
    self.${instanceKey}FileListConvert();
    return;
}
hussarRequest.get(process.env.VUE_APP_HUSSAR_DEFAULT_API + '${queryApi}', { params: { fileId: fileId } }).then((res) => {
    self.${instanceKey}ImageData = res && res.data ? [].concat(res.data) : [];
    self.${instanceKey}FileListConvert();
});

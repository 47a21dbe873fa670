if (!fileId) {
    self.${fileName} = '';
    return;
}
hussarRequest.get(process.env.VUE_APP_HUSSAR_DEFAULT_API + '${queryApi}', { params: { fileId: fileId } }).then((res) => {
    let info = (res && res.data) || {};
    self.${fileName} = info.fileName || info.name || '';
});

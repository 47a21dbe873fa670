self.${instanceKey}Loading = true;
hussarRequest.get(process.env.VUE_APP_HUSSAR_DEFAULT_API + '/attachment/download', { params: { fileId: fileId }, responseType: 'blob' }).then((res) => {
    let link = document.createElement('a');
    link.href = URL.createObjectURL(new Blob([res && res.data ? res.data : res]));
    link.download = fileName;
    link.click();
    self.${instanceKey}Loading = false;
    if (callback && typeof callback === 'function') {
        callback();
    }
}).catch(() => {
    self.${instanceKey}Loading = false;
});

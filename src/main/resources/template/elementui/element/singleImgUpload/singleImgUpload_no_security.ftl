let formData = new FormData();
formData.append('file', param.file);
hussarRequest.post(self.${instanceKey}UploadApi, formData).then((res) => {
    param.onSuccess(res);
}).catch((err) => {
    param.onError(err);
});

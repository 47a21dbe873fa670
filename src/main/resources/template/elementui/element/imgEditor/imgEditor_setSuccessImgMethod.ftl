self.${instanceKey}getBase64(file.raw).then((url) => {
    file.url = url;
    self.${instanceKey}FileList = fileList;
    self.${instanceKey}uploadImg();
});

self.${instanceKey}FileUploadCopy = JSON.parse(JSON.stringify(fileList || []));

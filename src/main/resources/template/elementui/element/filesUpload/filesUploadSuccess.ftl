self.${instanceKey}FileList = fileList;
self.${referData} = fileList.map((item) => item.response && item.response.data ? (item.response.data.id || item.response.data) : item.fileId).filter((id) => id).join(',');

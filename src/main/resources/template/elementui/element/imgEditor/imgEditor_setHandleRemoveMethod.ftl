self.${instanceKey}FileList = self.${instanceKey}FileList.filter((item) => item.uid !== file.uid);
self.${instanceKey}uploadImg();

let edit = self.${instanceKey}EditFile;
self.${instanceKey}FileList = self.${instanceKey}FileList.map((item) => item === edit ? Object.assign({}, item, { url: data, name: fileName }) : item);
self.${instanceKey}uploadImg();

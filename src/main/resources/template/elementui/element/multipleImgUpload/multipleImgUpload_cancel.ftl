self.${instanceKey}ImageData = [];
self.${instanceKey}FileListConvert();
self.${instanceKey}Show = false;

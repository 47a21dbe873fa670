self.${instanceKey}FileListConvert();

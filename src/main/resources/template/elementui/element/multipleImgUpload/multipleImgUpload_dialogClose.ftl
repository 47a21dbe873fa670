self.${instanceKey}ImageData = [];
self.${instanceKey}FileListConvert();
done();

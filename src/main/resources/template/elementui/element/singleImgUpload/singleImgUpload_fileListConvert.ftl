self.${instanceKey}FileList = self.${instanceKey}ImageData.map((item) => ({ name: item.fileName || item.name, url: item.url || '' }));
self.${instanceKey}Url = self.${instanceKey}FileList.length > 0 ? self.${instanceKey}FileList[0].url : '';

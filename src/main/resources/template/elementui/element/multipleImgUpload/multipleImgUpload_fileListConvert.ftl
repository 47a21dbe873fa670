self.${instanceKey}FileList = self.${instanceKey}Data.map((item) => ({ name: item.name, url: item.url }));

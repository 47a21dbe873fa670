self.${data} = self.${instanceKey}FileList.map((item) => item.url).join(',');

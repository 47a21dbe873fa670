let value = self.${data};
self.${instanceKey}FileList = value ? String(value).split(',').map((url, index) => ({ name: 'image' + index, url: url, uid: index })) : [];

let ids = self.${referData} ? String(self.${referData}).split(',') : [];
self.${instanceKey}FileList = ids.map((id) => ({ name: id, url: '', fileId: id }));

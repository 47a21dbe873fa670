let ids = self.${referData} ? String(self.${referData}).split(',').filter(Boolean) : [];
self.${referData} = ids.filter(item => item !== String(file.fileId)).join(',');

self.${referData} = data.id;
self.${referDataEndEvent} = data.endEvent || '';

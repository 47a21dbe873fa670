let checked = self.${instanceKey}TableDataChecked;
self.${instanceKey}Data = self.${instanceKey}Data.filter((item) => checked.indexOf(item) < 0);
self.${instanceKey}TableDataChecked = [];

let checked = self.${instanceKey}TableDataChecked;
self.${instanceKey}ImageData = self.${instanceKey}ImageData.filter((item) => checked.indexOf(item) < 0);
self.${instanceKey}TableDataChecked = [];

self.${instanceKey}FilterTextLoading = true;
let text = String(self.${instanceKey}FilterText || '');
self.${instanceKey}FliterTreeData = (self.${instanceKey}TreeTempTableData || []).filter((item) => String(item.text || '').indexOf(text) > -1);
self.${instanceKey}FilterTextLoading = false;

self.${rootKey}${currentKey}SelectEntrustShow = false;
self.${rootKey}FlowData.selected = value;
self.${rootKey}${currentKey}SelectEntrustSave = true;

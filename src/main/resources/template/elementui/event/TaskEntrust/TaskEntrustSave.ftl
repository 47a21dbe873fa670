self.jxd_0FlowData.${currentKey}Entrust = value;
self.${rootKey}${currentKey}SelectEntrustShow = false;
self.${rootKey}${currentKey}SelectEntrustSave = true;

self.${rootKey}${currentKey}SelectRejectNodeShow = false;
self.${rootKey}FlowData.selected = value;
self.${rootKey}${currentKey}SelectRejectNodeSave = true;

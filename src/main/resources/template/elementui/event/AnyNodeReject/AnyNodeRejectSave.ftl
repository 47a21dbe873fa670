self.jxd_0FlowData.${currentKey}RejectNode = value;
self.${rootKey}${currentKey}SelectRejectNodeShow = false;
self.${rootKey}${currentKey}SelectRejectNodeSave = true;

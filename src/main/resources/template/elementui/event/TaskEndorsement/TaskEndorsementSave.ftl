self.jxd_0FlowData.${currentKey}Endorsement = value;
self.${rootKey}${currentKey}SelectEndorsementShow = false;
self.${rootKey}${currentKey}SelectEndorsementSave = true;

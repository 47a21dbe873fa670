self.${rootKey}${currentKey}SelectParticipantShow = false;
self.${rootKey}FlowData.selected = value;
self.${rootKey}${currentKey}SelectParticipantSave = true;

self.jxd_0FlowData.${currentKey}Participant = value;
self.${rootKey}${currentKey}SelectParticipantShow = false;
self.${rootKey}${currentKey}SelectParticipantSave = true;

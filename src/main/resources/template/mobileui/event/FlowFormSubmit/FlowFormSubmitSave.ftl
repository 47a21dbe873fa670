self.${rootKey}${currentKey}SelectParticipantShow = false;
self.${formIns}${currentKey}FlowFormSubmit(value);

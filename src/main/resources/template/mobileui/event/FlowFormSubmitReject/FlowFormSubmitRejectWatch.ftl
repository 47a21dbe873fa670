if (self.${rootKey}${currentKey}SelectParticipantSave) {
  self.${rootKey}${currentKey}SelectParticipantSave = false;
  self.${formIns}${currentKey}FlowFormSubmitReject(self.${rootKey}FlowData.selected);
}

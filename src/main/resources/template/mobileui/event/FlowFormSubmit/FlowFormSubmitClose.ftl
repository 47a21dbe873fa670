self.${rootKey}${currentKey}SelectParticipantShow = false;

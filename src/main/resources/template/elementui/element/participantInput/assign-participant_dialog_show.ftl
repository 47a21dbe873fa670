self.${rootKey}AssignParticipantDialogVisible = !self.${rootKey}AssignParticipantDialogVisible;

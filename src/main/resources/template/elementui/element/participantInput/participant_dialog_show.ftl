self.${rootKey}ParticipantDialogVisible = !self.${rootKey}ParticipantDialogVisible;
if (self.${rootKey}ParticipantDialogVisible) {
    self.${participantInputKey}DataLoad();
}

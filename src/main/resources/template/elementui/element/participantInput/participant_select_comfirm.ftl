let selection = self.${rootKey}SelectionBackup || [];
self.${participantInputIns} = selection.map((item) => item.name).join(',');
self.${rootKey}FlowData.participant = selection.map((item) => item.id).join(',');
self.${rootKey}ParticipantDialogVisible = false;

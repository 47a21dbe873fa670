let selection = self.${rootKey}AssignSelectionBackup || [];
self.${participantInputIns} = selection.map((item) => item.name).join(',');
self.${rootKey}FlowData.assignParticipant = selection.map((item) => item.id).join(',');
self.${rootKey}AssignParticipantDialogVisible = false;

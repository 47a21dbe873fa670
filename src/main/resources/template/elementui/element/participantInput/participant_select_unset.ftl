self.${participantInputIns} = '';
self.${rootKey}SelectionBackup = [];
self.${rootKey}FlowData.participant = '';

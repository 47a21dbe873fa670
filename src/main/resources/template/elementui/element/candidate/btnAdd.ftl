self.${instanceKey}CandidateSelectionData.forEach((row) => {
    self.${instanceKey}AddItem(self.${refData}, row);
});

self.${instanceKey}CandidateData.forEach((row) => {
    self.${instanceKey}AddItem(self.${refData}, row);
});

self.${instanceKey}CandidateSelectionData = val;

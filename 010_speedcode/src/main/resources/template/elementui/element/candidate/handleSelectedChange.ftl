self.${instanceKey}SelectedSelectionData = val;

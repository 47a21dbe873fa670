self.${rootKey}ConsignorDialogVisible = !self.${rootKey}ConsignorDialogVisible;

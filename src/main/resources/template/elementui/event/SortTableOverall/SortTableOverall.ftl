self.${tableInstanceKey}IsDialogShow = true;

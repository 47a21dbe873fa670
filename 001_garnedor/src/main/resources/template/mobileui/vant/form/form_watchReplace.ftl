self.${formIns}ReplaceData();

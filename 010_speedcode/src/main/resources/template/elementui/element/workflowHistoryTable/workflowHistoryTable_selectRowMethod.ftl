self.${instanceKey}TableDataChecked = data;

self.${instanceKey}TableDataChecked = selection;

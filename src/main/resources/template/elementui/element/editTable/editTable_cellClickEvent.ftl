self.${instanceKey}SelectedRow = row;

self.${treeInstanceKey}TreeFilter(self.${inputId}Data);

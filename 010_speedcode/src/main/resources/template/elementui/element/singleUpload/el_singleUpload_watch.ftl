self.${instanceKey}FileQuery(newVal);

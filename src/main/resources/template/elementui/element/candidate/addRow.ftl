self.${instanceKey}AddItem(self.${refData}, row);

self.${instanceKey}RemoveItem(self.${refData}, row);

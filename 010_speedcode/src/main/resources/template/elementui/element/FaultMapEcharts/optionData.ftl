return self.${instanceKey}Data;

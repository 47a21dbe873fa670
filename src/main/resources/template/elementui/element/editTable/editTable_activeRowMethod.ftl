return !self.${instanceKey}Disabled;

self.${id}${comInstanceKey}Display = self.${bindData} || '';

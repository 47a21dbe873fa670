self.${instanceKey}TreeDataLoad(callback);

self.${instanceKey}Data = [];
self.${instanceKey}Show = false;

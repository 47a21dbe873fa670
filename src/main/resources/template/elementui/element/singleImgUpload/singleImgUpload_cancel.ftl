self.${instanceKey}ImageData = [];
self.${instanceKey}FileList = [];
self.${instanceKey}Show = false;

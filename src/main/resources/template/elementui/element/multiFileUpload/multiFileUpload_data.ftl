${instanceKey}FileList: []

${instanceKey}Data: ''

${id}Data: ''

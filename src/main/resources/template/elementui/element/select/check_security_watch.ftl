self.checkSecurity${selectInstanceKey}(${instanceKey});

self.${instanceKey}degreeList = [];

self.${instanceKey}Data = [];
done();

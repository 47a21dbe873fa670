self.${instanceKey}ImageData = [];
done();

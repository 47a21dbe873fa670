self.${instanceKey}EditFile = null;
self.${instanceKey}Drawing = false;
done();

self.${instanceKey}downloadImg([file.url]);

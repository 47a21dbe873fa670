self.${instanceKey}ImgQuery(newVal);

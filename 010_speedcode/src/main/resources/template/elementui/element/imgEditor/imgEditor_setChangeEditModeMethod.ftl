self.${instanceKey}EditMode = mode;

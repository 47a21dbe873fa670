self.${id}${comInstanceKey}OptionLoad();

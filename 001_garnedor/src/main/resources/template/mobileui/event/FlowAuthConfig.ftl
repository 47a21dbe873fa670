self.alreadyLoad = true;

self.${refData}.splice(0, self.${refData}.length);

self.${id}Show = false;

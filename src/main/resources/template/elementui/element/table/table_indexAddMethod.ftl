return (self.${ListQuery}.current - 1) * self.${ListQuery}.size + index + 1;

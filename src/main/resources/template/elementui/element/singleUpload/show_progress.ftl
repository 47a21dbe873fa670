self.${instanceKey}Percentage = e.total ? Math.round(e.loaded * 100 / e.total) : 0;

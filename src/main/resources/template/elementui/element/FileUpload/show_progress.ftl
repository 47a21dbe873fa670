self.${instanceKey}Percentage = event.total ? Math.round(event.loaded * 100 / event.total) : 0;

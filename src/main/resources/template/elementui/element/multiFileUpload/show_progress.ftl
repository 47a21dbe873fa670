self.${instanceKey}Percentage = event.percent ? Math.round(event.percent) : 0;

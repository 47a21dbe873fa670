self.${bindData} = String(self.${bindData} || '').trim();

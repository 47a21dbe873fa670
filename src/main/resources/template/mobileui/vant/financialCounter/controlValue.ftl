self.${bindData} = String(value).replace(/,/g, '');

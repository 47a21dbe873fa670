self.${clearData} = '';

self.${mulitiChoic}Data = data;

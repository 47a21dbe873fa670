self.${privotText} = n + '%';

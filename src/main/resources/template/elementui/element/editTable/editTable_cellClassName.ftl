return self.${instanceKey}SelectedRow === row ? 'row--current' : '';

let option = (options || []).find(item => item.value === value);
return option ? option.name : '';

let index = (data || []).findIndex(item => item[paramName] === paramValue);
return index < 0 ? 0 : index;

if (disabled || !list || !list[index]) {
  return data;
}
list.splice(index, 1);
return list.filter(item => item.checked).map(item => item.id).join(',');

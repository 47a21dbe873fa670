if (disabled || !list || !list[index]) {
  return data;
}
if (useStyle === 'radio') {
  list.forEach((item, i) => {
    item.checked = i === index;
  });
} else if (useStyle === 'checkbox') {
  list[index].checked = !list[index].checked;
}
return list.filter(item => item.checked).map(item => item.id).join(',');

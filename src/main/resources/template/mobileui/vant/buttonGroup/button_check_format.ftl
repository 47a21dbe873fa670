let ids = data === undefined || data === null || data === '' ? [] : String(data).split(',');
(list || []).forEach((item) => {
  item.checked = useStyle !== '' && ids.indexOf(String(item.id)) > -1;
});

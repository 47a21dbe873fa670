return hussarRequest.post('/log/save', {
  type,
  action,
  title,
  titleName,
});

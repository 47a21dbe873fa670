if (!data) {
  return '';
}
let date = new Date(data);
if (isNaN(date.getTime())) {
  return data;
}
let parts = {
  '[Yy]+': String(date.getFullYear()),
  'M+': String(date.getMonth() + 1),
  '[Dd]+': String(date.getDate()),
  '[Hh]+': String(date.getHours()),
  'm+': String(date.getMinutes()),
  's+': String(date.getSeconds())
};
let text = type || 'YYYY-MM-DD';
Object.keys(parts).forEach((key) => {
  text = text.replace(new RegExp(key), (match) => match.length === 1 ? parts[key] : ('0000' + parts[key]).slice(-match.length));
});
return text;

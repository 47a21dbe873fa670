if (!data || typeof data === 'string' && isNaN(new Date(data).getTime())) {
  return data;
}
let date = new Date(data);
let pad = (n) => (n < 10 ? '0' + n : '' + n);
let ymd = date.getFullYear() + '-' + pad(date.getMonth() + 1) + '-' + pad(date.getDate());
let hms = pad(date.getHours()) + ':' + pad(date.getMinutes()) + ':' + pad(date.getSeconds());
switch (type) {
  case 'year':
    return '' + date.getFullYear();
  case 'month':
  case 'year-month':
    return date.getFullYear() + '-' + pad(date.getMonth() + 1);
  case 'month-day':
    return pad(date.getMonth() + 1) + '-' + pad(date.getDate());
  case 'time':
    return hms;
  case 'datehour':
    return ymd + ' ' + pad(date.getHours());
  case 'datetime':
    return ymd + ' ' + hms;
  default:
    return ymd;
}

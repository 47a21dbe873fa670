let date = data instanceof Date ? data : new Date(data);
let pad = (n) => (n < 10 ? '0' + n : '' + n);
let ymd = date.getFullYear() + '-' + pad(date.getMonth() + 1) + '-' + pad(date.getDate());
let hms = pad(date.getHours()) + ':' + pad(date.getMinutes()) + ':' + pad(date.getSeconds());
switch (type) {
    case 'year':
        return '' + date.getFullYear();
    case 'month':
        return ymd.substring(0, 7);
    case 'date':
        return ymd;
    case 'time':
        return hms;
    default:
        return ymd + ' ' + hms;
}

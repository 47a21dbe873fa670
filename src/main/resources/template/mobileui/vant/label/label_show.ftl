let text = value === undefined || value === null ? '' : value;
if (type && text !== '' && !isNaN(new Date(text).getTime())) {
  let date = new Date(text);
  let ymd = date.getFullYear() + '-' + this.labelShowIsLt(date.getMonth() + 1) + '-' + this.labelShowIsLt(date.getDate());
  let hms = this.labelShowIsLt(date.getHours()) + ':' + this.labelShowIsLt(date.getMinutes()) + ':' + this.labelShowIsLt(date.getSeconds());
  text = type === 'datetime' ? ymd + ' ' + hms : type === 'time' ? hms : ymd;
}
text = String(text);
if (isSubString) {
  let start = Number(startIndex) || 0;
  let length = Number(subLength) || text.length;
  text = text.substr(start, length);
}
return text;

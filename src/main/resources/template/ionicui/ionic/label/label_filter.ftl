let labels = that ? that.${labelData} : null;
if (!labels || value === undefined || value === null) {
  return value;
}
return String(value).split(',').map((item) => labels[item] === undefined ? item : labels[item]).join(',');

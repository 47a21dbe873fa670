if (!value) {
  return true;
}
return String(data.label || '').indexOf(value) !== -1;

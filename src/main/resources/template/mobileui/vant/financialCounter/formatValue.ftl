if (value === undefined || value === null || value === '') {
  return '';
}
let parts = String(value).replace(/,/g, '').split('.');
parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
return parts.join('.');

let num = String(value === undefined || value === null ? '' : value).replace(/,/g, '');
self.${bindRealData} = num;
let parts = num.split('.');
parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
self.${bindData} = parts.join('.');

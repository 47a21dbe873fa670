let parts = (newValue === undefined || newValue === null ? '' : String(newValue)).replace(/,/g, '').split('.');
parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
let show = parts.join('.');
if (self.${bindData} !== show) {
  self.${bindData} = show;
}

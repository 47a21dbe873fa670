let text = newValue === undefined || newValue === null ? '' : String(newValue).replace(/,/g, '');
if (String(self.${bindRealData}) !== text) {
  self.${bindRealData} = text;
}

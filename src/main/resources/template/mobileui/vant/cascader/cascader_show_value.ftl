let rows = self.${id}Data || [];
let labels = [];
let row = rows.find(item => item.value === self.${bindData});
while (row) {
  labels.unshift(row.label);
  let parentId = row.parentId;
  row = parentId ? rows.find(item => item.id === parentId) : null;
}
return labels.join('/');

let rows = self.${id}Data || [];
let build = (parentId) => rows.filter(row => (row.parentId || null) === parentId).map((row) => {
  let children = build(row.id);
  return children.length ? Object.assign({}, row, { children: children }) : Object.assign({}, row);
});
return build(null);

${importName}.${importMethod}({ formData: self.${formIns} }).then((res) => {
  let rows = res && res.data ? (res.data.records || res.data) : [];
  self.${flowSelectKey}Options = rows.map((row) => ({ label: row.label || row.name, value: row.value || row.id }));
});

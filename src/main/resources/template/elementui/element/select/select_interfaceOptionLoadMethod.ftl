fetch('${config.url}').then((res) => res.json()).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${insOption} = rows.map((row) => ({ label: row['${config.labelField}'], value: row['${config.valueField}'] }));
});

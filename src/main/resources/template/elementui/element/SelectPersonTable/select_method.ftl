self.${instanceKey}TableDataChecked = data;
self.${instanceKey}AssignTableData = data.map((item) => item['${idField}']);

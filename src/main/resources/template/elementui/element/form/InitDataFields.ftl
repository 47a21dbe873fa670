self.${initDataRelationTable}Increment.data = (data && data.data) || [];
self.${initDataRelationTable}Increment.originalData = JSON.parse(JSON.stringify(self.${initDataRelationTable}Increment.data));
self.${initDataRelationTable}Increment.count = (data && data.count) || 0;

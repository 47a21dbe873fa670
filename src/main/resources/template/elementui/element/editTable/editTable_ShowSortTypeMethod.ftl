let table = self.$refs.${instanceKey}TableRef;
let sort = table && table.getSortColumn ? table.getSortColumn() : null;
self.${instanceKey}ForOrderType = sort ? [{ field: sort.property, order: sort.order }] : [];

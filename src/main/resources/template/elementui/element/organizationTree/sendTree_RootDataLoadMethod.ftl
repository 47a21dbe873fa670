let datas = self.${instanceKey}TreeTempTableData || [];
let ids = datas.map((item) => item.id);
let rootDataArray = datas.filter((item) => !item.parentId || ids.indexOf(item.parentId) < 0);
self.${instanceKey}ChildrenDataLoad(datas, rootDataArray);
return rootDataArray;

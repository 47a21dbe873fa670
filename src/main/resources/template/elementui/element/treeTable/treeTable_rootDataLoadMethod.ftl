let datas = self.${instanceKey}AllData || [];
let ids = datas.map((item) => item['${rowKey}']);
let rootDataArray = datas.filter((item) => String(item['${pid}']) === '${root}' || ids.indexOf(item['${pid}']) < 0);
self.${instanceKey}ChildrenDataLoad(datas, rootDataArray);
return rootDataArray;

let datas = self.${insData} || [];
let ids = datas.map((item) => item.id);
let rootDataArray = datas.filter((item) => String(item.pid) === '${root!}' || ids.indexOf(item.pid) < 0);
self.${childrenData}(datas, rootDataArray);
return rootDataArray;

let query = Object.assign({${queryAttr!}}, cond || {});
query.processInsId = query.processInsId || self.$route.query.processInsId;
self.${instanceKey}Loading = true;
return hussarRequest.get('/publicProcess/queryTaskHistory', { params: query }).then((res) => {
  let data = res && res.data ? res.data : {};
  let rows = Array.isArray(data) ? data : (data.records || []);
  self.${instanceKey}ListData = rows;
  self.${instanceKey}Finished = true;
  return rows;
}).finally(() => {
  self.${instanceKey}Loading = false;
});

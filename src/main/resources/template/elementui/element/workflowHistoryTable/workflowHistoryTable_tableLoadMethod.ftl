let query = { ${queryAttr!} };
query.processInsId = self.$route.query.processInsId;
query.applicationId = '${applicationId!}';
query.current = self.${instanceKey}ListQuery.current;
query.size = self.${instanceKey}ListQuery.size;
self.${instanceKey}TableLoading = true;
<#if importName?has_content>${importName}.${importMethod}(query)<#else>hussarRequest.get('/publicProcess/queryTaskHistory', { params: query })</#if>.then((res) => {
    let result = (res && res.data) || {};
    let rows = Array.isArray(result) ? result : (result.records || []);
    self.${instanceKey}TableTotal = result.total || rows.length;
    self.${attrs[":data"]} = rows;
<#if isShowConfig??>
    self.${instanceKey}ReplaceData();
</#if>
    self.${instanceKey}TableLoading = false;
}).catch(() => {
    self.${instanceKey}TableLoading = false;
});

self.${ListQuery}.size = pageSize;
self.${ListQuery}.current = 1;
<#if restfulOperationName??>
self.${restfulOperationName}();
<#else>
self.${instanceKey}TableLoad();
</#if>

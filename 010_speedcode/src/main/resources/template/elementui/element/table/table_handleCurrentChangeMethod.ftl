self.${ListQuery}.current = currentPage;
<#if restfulOperationName??>
self.${restfulOperationName}();
<#else>
self.${instanceKey}TableLoad();
</#if>

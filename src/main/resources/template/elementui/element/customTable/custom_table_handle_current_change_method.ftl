self.${ListQuery}.current = currentPage;
<#if restfulOperationName??>
self.${restfulOperationName}();
<#elseif isSortChange?? && isSortChange>
self.${instanceKey}TableLoadByOrderDy();
<#else>
self.${instanceKey}TableLoad();
</#if>

self.${ListQuery}.size = pageSize;
self.${ListQuery}.current = 1;
<#if restfulOperationName??>
self.${restfulOperationName}();
<#elseif isSortChange?? && isSortChange>
self.${instanceKey}TableLoadByOrderDy();
<#else>
self.${instanceKey}TableLoad();
</#if>

<#if ListQuery??>
self.${ListQuery}.orderField = val.property;
self.${ListQuery}.orderType = val.order || '';
</#if>
self.${instanceKey}ShowSortType();
self.${instanceKey}TableLoadByOrderDy();

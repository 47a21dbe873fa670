self.${tableInstanceKey}SortOrders = val;
self.${tableInstanceKey}IsDialogShow = false;
<#if isOpenSortOverall>
self.${tableInstanceKey}TableLoadByOrderDy();
<#else>
self.${tableInstanceKey}TableLoad();
</#if>

self.${tableInstanceKey}SortOrders = val;
self.${tableInstanceKey}ForOrderType = Object.keys(val || {}).map((field) => ({ field, order: val[field] }));
self.${tableInstanceKey}IsDialogShow = false;
<#if isOpenSortOverall>
self.${tableInstanceKey}TableLoadByOrderDy();
<#else>
self.${tableInstanceKey}TableLoad();
</#if>

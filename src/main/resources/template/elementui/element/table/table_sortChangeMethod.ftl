<#if ListQuery??>
self.${ListQuery}.orderField = val.prop;
self.${ListQuery}.orderType = val.order === 'ascending' ? 'asc' : (val.order === 'descending' ? 'desc' : '');
</#if>
self.${instanceKey}TableLoadByOrderDy();

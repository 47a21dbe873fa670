self.${ListQuery}.size = pageSize;
self.${ListQuery}.current = 1;
<#include "table_reload.ftl">

self.${ListQuery}.current = currentPage;
<#include "table_reload.ftl">

self.${curIns}CurRowData = val;
<#if dialogIns??>
self.${dialogIns}Show = true;
</#if>

<#if isSelectEntrust??>
self.${rootKey}${currentKey}SelectEntrustShow = true;
</#if>

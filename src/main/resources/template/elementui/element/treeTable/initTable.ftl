<#if referenceData??>
<#if replaceData??>
self.${instanceKey}ReplaceData(${dataName});
</#if>
<#else>
self.${instanceKey}TableLoad();
</#if>

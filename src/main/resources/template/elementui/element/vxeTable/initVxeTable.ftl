<#if referenceData??>
<#if replaceData?? && dataName??>
self.${instanceKey}ReplaceData(${dataName});
</#if>
<#else>
self.${instanceKey}TableLoad();
</#if>

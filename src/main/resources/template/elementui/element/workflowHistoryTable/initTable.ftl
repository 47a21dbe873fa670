<#if referenceData??>
<#if replaceData??>
self.${instanceKey}ReplaceData();
</#if>
<#else>
self.${instanceKey}TableLoad();
</#if>

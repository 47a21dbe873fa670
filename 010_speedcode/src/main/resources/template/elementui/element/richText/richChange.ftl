<#if valueData??>
self.${valueData} = val;
<#else>
self.${instanceKey}Data = val;
</#if>

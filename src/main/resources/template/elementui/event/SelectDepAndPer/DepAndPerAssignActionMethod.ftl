<#if multiCheckIdToTem?has_content>
self.${multiCheckIdToTem}Data = [].concat(<#if depTableKeyToTem?has_content>self.${depTableKeyToTem}Data || [], </#if><#if PerTableIdToTem?has_content>self.${PerTableIdToTem}Data || []</#if>);
</#if>

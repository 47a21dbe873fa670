<#if mulitiChoic?has_content>
self.${mulitiChoic}BindPoTreeForTParam();
</#if>

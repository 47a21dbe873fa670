<#if formInstanceKey?has_content>self.${formInstanceKey}FormLoad();
</#if>

<#if instanceKey?has_content>self.${instanceKey}LoadTop();
</#if>

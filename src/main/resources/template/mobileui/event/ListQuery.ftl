<#if instanceKey?has_content>self.${instanceKey}page.current = 1;
self.${instanceKey}Finished = false;
self.${instanceKey}LoadBottom();
</#if>

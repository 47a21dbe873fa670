<#if instanceKey?has_content>self.${instanceKey}OptionLoad();
</#if>

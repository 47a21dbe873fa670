<#if rowDisableParamToTem?? && rowDisableParamToTem?has_content>
return !(${rowDisableParamToTem});
<#else>
return !self.${instanceKey}Disabled;
</#if>

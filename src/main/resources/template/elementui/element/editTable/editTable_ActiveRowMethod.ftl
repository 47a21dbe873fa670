return <#if (disabled!"false") == "true">false<#else>!self.${instanceKey}Disabled</#if>;

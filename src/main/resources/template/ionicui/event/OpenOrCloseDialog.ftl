<#if id?has_content>self.${id}Show = !self.${id}Show;
</#if>

<#if id?? && id != "null">
self.${id}Show = !self.${id}Show;
</#if>

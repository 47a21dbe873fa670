<#if bindData??>self.${bindData} = value ? value.value : '';
</#if>self.${id}Show = false;

<#if bindData??>self.${bindData} = self.${bindData} === self.${id}activeValue ? self.${id}inactiveValue : self.${id}activeValue;
</#if>

<#if bindData??>if (self.${bindData} !== self.${id}activeValue) {
  self.${bindData} = self.${id}inactiveValue;
}
</#if>

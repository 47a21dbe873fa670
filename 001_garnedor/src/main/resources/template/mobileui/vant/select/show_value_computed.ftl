<#if bindData??>let option = (self.${id}Options || []).find(item => item.value === self.${bindData});
return option ? option.name : '';<#else>return '';</#if>

self.${instanceKey}DateTime = self.format(data, '${type!"date"}');
<#if bindData??>self.${bindData} = self.${instanceKey}DateTime;
</#if>self.${instanceKey}Show = false;

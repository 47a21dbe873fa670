self.${instanceKey}Data = self.${instanceKey}Data.filter((item) => item.url !== url && (!imgId || item.imgId !== imgId));
<#if referData?has_content>
self.${referData} = self.${instanceKey}Data.map((item) => item.imgId).join(',');
</#if>

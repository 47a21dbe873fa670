self.${instanceKey}Data.push({ name: file.name, url: file.url || (file.raw ? URL.createObjectURL(file.raw) : ''), imgId: res && res.data ? (res.data.id || res.data) : '' });
<#if referData?has_content>
self.${referData} = self.${instanceKey}Data.map((item) => item.imgId).join(',');
</#if>

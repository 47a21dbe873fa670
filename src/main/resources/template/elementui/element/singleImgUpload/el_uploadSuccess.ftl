self.${instanceKey}Url = file.url || (file.raw ? URL.createObjectURL(file.raw) : '');
self.${instanceKey}FileName = file.name;
self.${instanceKey}Data = [{ name: file.name, url: self.${instanceKey}Url }];
<#if referData?has_content>
self.${referData} = res && res.data ? (res.data.id || res.data) : '';
</#if>

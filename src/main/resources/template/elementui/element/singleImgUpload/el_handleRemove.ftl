self.${instanceKey}Url = '';
self.${instanceKey}FileName = '';
self.${instanceKey}Data = [];
self.${instanceKey}FileList = [];
<#if referData?has_content>
self.${referData} = '';
</#if>

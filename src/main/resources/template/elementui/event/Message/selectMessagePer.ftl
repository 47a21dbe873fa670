<#if inputCheckIdToTem?has_content && selectTableIdToTem?has_content>
self.${inputCheckIdToTem}Data = (self.${selectTableIdToTem}TableDataChecked || []).map((item) => item.name).join(',');
</#if>

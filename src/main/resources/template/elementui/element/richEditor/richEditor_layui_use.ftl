<#list dateCom as col>
self.init${id}${col.instanceKey}Date();
</#list>

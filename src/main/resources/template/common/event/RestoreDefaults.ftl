<#list toResults![] as result>
self.${result} = self.$options.data.call(self).${result};
</#list>

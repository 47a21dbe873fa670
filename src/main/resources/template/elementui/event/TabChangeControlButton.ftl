<#list [button1Key!, button2Key!] as buttonKey>
<#if buttonKey?has_content>
self.${buttonKey}Hidden = !self.${buttonKey}Hidden;
</#if>
</#list>
<#if perTable3Key?has_content && perTable3Key??>
if (self.$refs.${perTable3Key}Ref) {
  self.$refs.${perTable3Key}Ref.clearSelection();
}
</#if>

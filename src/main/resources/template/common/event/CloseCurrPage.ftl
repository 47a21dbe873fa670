<#if closeCurrPage!false>
if (self.${instanceKey}Url) {
  self.$router.replace({ path: self.${instanceKey}Url });
} else {
  self.$router.back();
}
<#else>
self.$router.back();
</#if>

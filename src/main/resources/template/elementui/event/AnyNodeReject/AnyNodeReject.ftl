{
const start = () => {
<#if isSelectRejectNode??>
  self.${rootKey}${currentKey}SelectRejectNodeShow = true;
<#else>
<#include "AnyNodeRejectMethod.ftl">
</#if>
};
<#if formIns?has_content>
self.$refs.${formName}.validate((valid) => {
  if (valid) {
    start();
  }<#if formVerify??> else {
    self.${formIns}FormVerifyFail();
  }</#if>
});
<#else>
start();
</#if>
}

{
const start = () => {
<#if isSelectParticipant??>
  self.${rootKey}${currentKey}SelectParticipantShow = true;
<#else>
<#include "FlowFormSubmitMethod.ftl">
</#if>
};
<#if formIns?has_content && (formVerify?? || submitVerify??)>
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

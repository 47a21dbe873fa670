let formData = self.${formIns}FormData || {};
let messages = [];
<#list checkArray as check>
messages.push(self.${check.methodName}(formData['${check.field}']));
</#list>
let message = messages.find((item) => item);
if (message) {
  self.$toast(message);
  return false;
}
return true;

let only = arguments[0];
return (async () => {
  let valid = true;
<#list checkArray as check>
  if (!only || only === '${check.field}') {
    let message = await self.${check.methodName}(self.${formIns}FormData.${check.field});
    self.${formIns}FormCheck.${check.field} = message;
    if (message) {
      valid = false;
    }
  }
</#list>
  return valid;
})();

let errors = [];
<#list checkArray as check>
let ${check.methodName}Msg = <#if check.checkSuccess?? && check.checkSuccess>await </#if>self.${check.methodName}(self.${formIns}FormData.${check.field});
if (${check.methodName}Msg) {
    errors.push(${check.methodName}Msg);
}
</#list>
if (errors.length > 0) {
    self.$message.error(errors[0]);
    return false;
}
return true;

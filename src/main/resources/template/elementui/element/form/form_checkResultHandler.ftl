let errors = [];
<#list checkArray as check>
let ${check.methodName}Msg = <#if check.checkSuccess?? && check.checkSuccess>await </#if>self.${check.methodName}(self.${formIns}FormData.${check.field});
if (${check.methodName}Msg) {
    errors.push(${check.methodName}Msg);
}
<#-- 引用该字段的组件随校验结果标出（checkBad） -->
<#list check.verifyKeys![] as verifyKey>
if (self.$refs.${verifyKey}Ref && self.$refs.${verifyKey}Ref.$el) {
    self.$refs.${verifyKey}Ref.$el.classList.toggle('checkBad', !!${check.methodName}Msg);
}
</#list>
</#list>
if (errors.length > 0) {
    self.$message.error(errors[0]);
    return false;
}
return true;

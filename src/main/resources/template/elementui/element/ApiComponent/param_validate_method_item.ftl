<#if methodName?has_content>
<#if conditionBodyCode?has_content>
if (${conditionBodyCode}) {
</#if>
let ${methodName}Msg = self.${methodName}(param<#list validationData as item>?.['${item}']</#list>);
if (${methodName}Msg) {
    self.$message.error(${methodName}Msg);
    return false;
}
<#if conditionBodyCode?has_content>
}
</#if>
</#if>

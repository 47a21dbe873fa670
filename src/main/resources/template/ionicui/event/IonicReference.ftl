<#if referBody??>${referBody}
</#if>let referValue = ${referResult!inputResult!"''"};
<#if insData?? && insData?has_content>self.${insData?remove_beginning("this.")?remove_beginning("self.")} = referValue;
</#if>return referValue;

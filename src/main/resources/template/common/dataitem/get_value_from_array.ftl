<#-- method (fromData): builds a tree from a flat array; the roots have ${pid} equal to root (or empty) -->
let rootDataArray = (fromData || []).filter((item) => <#if root??>String(item.${pid!"pid"}) === '${root?js_string}'<#else>!item.${pid!"pid"}</#if>);
return self.${instanceKey}fromArrayGetValueChildren(fromData || [], rootDataArray);

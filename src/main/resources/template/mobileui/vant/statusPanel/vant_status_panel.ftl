<div class="${className}"${attrsCode}${eventsCode}>
<#list status as item><#if item.condition??>  <div <#if item?index == 0>v-if<#else>v-else-if</#if>="${item.condition}">${(slots[item.slotName!""])!}</div>
<#else>  <div<#if item?index != 0> v-else</#if>>${(slots[item.slotName!""])!}</div>
</#if></#list></div>

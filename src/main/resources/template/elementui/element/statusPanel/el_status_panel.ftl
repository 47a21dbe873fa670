<div class="${className}"${attrsCode}${eventsCode}>
<#assign hasCondition = false>
<#list status as item>
<#if item.condition??>
<template <#if hasCondition>v-else-if<#else>v-if</#if>="${item.condition}"><#if item.slotName?? && slots[item.slotName]??>${slots[item.slotName]}</#if></template>
<#assign hasCondition = true>
<#else>
<template<#if hasCondition> v-else</#if>><#if item.slotName?? && slots[item.slotName]??>${slots[item.slotName]}</#if></template>
</#if>
</#list>
</div>

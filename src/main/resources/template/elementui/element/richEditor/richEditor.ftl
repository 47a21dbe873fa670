<div class="${className}"${attrsCode}${eventsCode}>
<#if richLines??>
<#list richLines as line>
<div class="richEditorLine"<#if line.lineStyle?has_content> style="${line.lineStyle}"</#if>>
<#if line.components??>
<#list line.components as col>
<#assign colKey = id + col.instanceKey>
<#switch col.type!"">
<#case "text">
<span class="${col.className!}" style="${col.lineStyle!}">{{ ${col.bindData} }}</span>
<#break>
<#case "input">
<#case "selectDialog">
<input id="${colKey}Input" class="${col.className!}" style="${col.lineStyle!}" v-model="${col.bindData}" placeholder="${col.placeholder!}" :readonly="${id}Readonly" @keyup="${colKey}Input($event)" @blur="${colKey}Blur"/>
<#break>
<#case "select">
<select class="${col.className!}" style="${col.lineStyle!}" v-model="${col.bindData}"<#if col.multiple> multiple</#if> :disabled="${id}Readonly" @focus="open${colKey}Options($event, 'focus')"><option v-for="item in ${colKey}Options" :key="item.value" :value="item.value">{{ item.label }}</option></select>
<#break>
<#case "date">
<input id="${colKey}Date" class="${col.className!}" style="${col.lineStyle!}" v-model="${colKey}Display" placeholder="${col.placeholder!}" readonly/>
<#break>
</#switch>
</#list>
</#if>
</div>
</#list>
</#if>
</div>

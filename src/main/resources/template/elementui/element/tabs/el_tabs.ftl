<el-tabs class="${className}" v-model="${instanceKey}ActiveTab"${attrsCode}${eventsCode}<#if props.stretch?? && props.stretch?is_boolean && props.stretch> stretch</#if><#if isTabChange??> @tab-click="${instanceKey}TabChangeClick"</#if>>
<#list tabs as tab>
<#assign label = (tab.label!tab.title!tab.name!tab.slotName)?string>
<#assign scroll = scrolls[tab?index]!{}>
<el-tab-pane name="${tab.slotName}"><span slot="label"><el-tooltip :disabled="${instanceKey}TabTooltipDisabled['${tab.slotName}']" content="${label}"><span ref="${instanceKey}${tab.slotName}LabelRef" @mouseenter="${instanceKey}TabTooltipHidden('${instanceKey}${tab.slotName}LabelRef', '${tab.slotName}')">${label}</span></el-tooltip></span>
<#if tab.outLink?? && tab.outLink?has_content><iframe src="${tab.outLink}" frameborder="0" width="100%" height="100%"></iframe>
<#elseif tab.pageName?? && tab.pageName?has_content>${tab.pageName}
<#else><div style="width: ${scroll.scrollWidth!"100%"}; height: ${scroll.scrollHeight!"100%"};">${slots[tab.slotName]!}</div>
</#if>
</el-tab-pane>
</#list>
</el-tabs>

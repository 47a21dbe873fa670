<van-tabs class="${className}"${attrsCode}${eventsCode}<#if bindData??> v-model="${bindData}"</#if>>
<#list tabs as tab>
  <van-tab title="${((tab.title)!(tab.label)!(tab.name)!'')?string}" name="${((tab.name)!(tab.slotName)!tab?index)?string}"<#if iconPositionLeft?? && (tab.icon)?has_content> title-class="tab-icon-left"</#if>>
    <div style="<#if scrolls[tab?index]??>width: ${(scrolls[tab?index].scrollWidth)!'100%'}; height: ${(scrolls[tab?index].scrollHeight)!'100%'}; </#if>overflow: auto;">
<#if (tab.pageName)?has_content>      ${tab.pageName}
<#elseif (tab.outLink)?has_content>      <iframe src="${tab.outLink}" style="width: 100%; height: 100%; border: 0;"></iframe>
<#else>      ${(slots[(tab.slotName)!""])!}
</#if>    </div>
  </van-tab>
</#list>
</van-tabs>

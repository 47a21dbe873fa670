<div class="${className}<#if themeName?has_content> ${themeName}</#if>"${attrsCode}${eventsCode}>
<#if refresh??>  <van-pull-refresh v-model="${refresh}" @refresh="<#if isConfigRefreshEvent!false>${instanceKey}Refresh()<#else>${instanceKey}LoadStepData(true)</#if>">
</#if><#if loading??>  <van-list v-model="${loading}" :finished="${finished}" finished-text="${finishedText!}" @load="<#if isConfigLoadEvent!false>${instanceKey}Load()<#else>${instanceKey}LoadStepData(false)</#if>">
</#if>  <van-steps direction="vertical" :active="${activeIndex}" :active-icon="${propsData}.activeIcon" :inactive-icon="${propsData}.inactiveIcon" :finish-icon="${propsData}.finishIcon"<#if isConfigClickStep??> @click-step="${instanceKey}ClickStep"</#if>>
    <van-step v-for="(item, index) in ${stepData}" :key="index">
      <div class="step-title">{{ item.title || item.name }}</div>
      <div class="step-content">{{ item.content || item.time }}</div>
    </van-step>
  </van-steps>
<#if loading??>  </van-list>
</#if><#if refresh??>  </van-pull-refresh>
</#if></div>

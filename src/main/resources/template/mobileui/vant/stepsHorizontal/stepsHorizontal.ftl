<div class="${className}<#if themeName?has_content> ${themeName}</#if>"${attrsCode}${eventsCode} ref="${ref}"<#if hidden??> v-show="!${hidden}"</#if>>
  <van-steps :active="${bindData}" :active-icon="${propsData}.activeIcon" :inactive-icon="${propsData}.inactiveIcon" :finish-icon="${propsData}.finishIcon"<#if clickStep??> @click-step="${clickStep}"</#if>>
    <van-step v-for="(item, index) in ${stepsDatas}" :key="index">{{ item.name }}</van-step>
  </van-steps>
</div>

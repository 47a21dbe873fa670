<van-steps class="${className}"${attrsCode}${eventsCode} ref="${ref}" :active="${bindData}"<#if hidden??> v-show="!${hidden}"</#if><#if inactiveIcon??> inactive-icon="${inactiveIcon}"</#if><#if activeIcon??> active-icon="${activeIcon}"</#if><#if finishIcon??> finish-icon="${finishIcon}"</#if><#if clickStep??> @click-step="${clickStep}"</#if>>
  <van-step v-for="(item, index) in ${id}StepsData" :key="index">{{ item.title || item.name || item.text }}</van-step>
</van-steps>

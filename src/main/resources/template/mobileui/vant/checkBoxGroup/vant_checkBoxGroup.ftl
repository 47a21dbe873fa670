<van-checkbox-group class="${className}"${attrsCode}${eventsCode} v-model="${bindData}"<#if display?? && display == "horizontal"> direction="horizontal"</#if>>
  <van-checkbox v-for="(item, index) in ${id}Options" :key="index" :name="item.value" shape="square">{{ item.name }}</van-checkbox>
</van-checkbox-group>

<van-collapse class="${className}"${attrsCode}${eventsCode} v-model="${bindData}" v-show="!${id}CollapseHidden"<#if accordion??> accordion</#if>>
  <van-collapse-item v-for="(item, index) in ${id}CollapseOptions" :key="index" :name="item.name" :title="item.title" :value="item.value" :label="item.label"<#if isShowIcon??> :icon="item.icon"</#if> :disabled="item.disabled" :is-link="item.isLink !== false">{{ item.content }}</van-collapse-item>
</van-collapse>

<van-radio-group class="${className}"${attrsCode}${eventsCode} v-model="${bindData}"<#if display?? && display == "horizontal"> direction="horizontal"</#if>>
  <van-radio v-for="(item, index) in ${id}Options" :key="index" :name="item.value"<#if (props.labelDisabled)??> :label-disabled="${id}labelDisabled"</#if><#if (props.labelPosition)??> :label-position="${id}labelPosition"</#if><#if clickEvent??> @click="${clickEvent}(item)"</#if>>{{ item.name }}</van-radio>
</van-radio-group>

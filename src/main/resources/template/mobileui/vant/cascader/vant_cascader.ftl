<div class="${className}" ref="${id}Ref"${eventsCode}>
  <van-field${attrsCode} :value="${id}ShowValue" readonly is-link @click="${id}Show = true"></van-field>
  <van-popup v-model="${id}Show" round position="bottom">
    <van-cascader v-model="${bindData}"<#if title??> title="${title}"</#if> :options="${id}Options" :field-names="{ text: 'label', value: 'value', children: 'children' }" @close="${id}Show = false" @finish="${id}Show = false"></van-cascader>
  </van-popup>
</div>

<div class="${className}"${eventsCode}>
  <van-field${attrsCode} :value="${id}InputShowValue" :placeholder="${id}Placeholder" readonly is-link<#if (props.hidden)??> v-show="!${id}Hidden"</#if><#if (props.disabled)??> :disabled="${id}Disabled"</#if> @click="${id}Show = true"></van-field>
  <van-popup v-model="${id}Show" round position="bottom">
    <van-picker show-toolbar :columns="${id}Options" value-key="name" @confirm="${id}onConfirm($event)<#if change??>; ${id}Change()</#if>" @cancel="${id}onCancel"></van-picker>
  </van-popup>
</div>

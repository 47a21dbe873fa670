<div class="${className}"${attrsCode}${eventsCode}>
  <van-field :value="${bindData}" readonly is-link @click="show = true"></van-field>
  <van-popup v-model="show" position="bottom" :style="{ height: '80%' }">
<#if (select.pageName)?has_content>    ${select.pageName}
</#if>  </van-popup>
</div>

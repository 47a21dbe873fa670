<div class="${className}"${eventsCode}>
  <van-field${attrsCode} :value="${bindData}" readonly is-link @click="${id}ShowSelect()"></van-field>
  <van-popup v-model="${id}Show" round position="bottom">
    <van-datetime-picker v-model="${id}CurrentDate"<#if (props.type)?has_content> type="${props.type}"</#if><#if (props.minTime)?has_content> :min-date="${id}MinTime"</#if><#if (props.maxTime)?has_content> :max-date="${id}MaxTime"</#if> :formatter="formatter" @confirm="${id}OnConfirmDate($event)<#if change??>; ${id}Change()</#if>" @cancel="${id}Show = false"></van-datetime-picker>
  </van-popup>
</div>

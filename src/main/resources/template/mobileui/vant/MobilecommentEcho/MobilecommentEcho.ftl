<div class="${className}"${attrsCode}${eventsCode}<#if !autoHeight && minEchoHeight??> style="min-height: ${minEchoHeight}px;"</#if>>
  <div v-if="!${instanceKey}Data || !${instanceKey}Data.length" class="placeholder">${placeHolder}</div>
  <div v-else-if="typeof ${instanceKey}Data === 'string'">{{ ${instanceKey}Data }}</div>
  <div v-else v-for="(item, index) in ${instanceKey}Data" :key="index" class="comment-item">{{ item.message || item.comment || item }}</div>
</div>

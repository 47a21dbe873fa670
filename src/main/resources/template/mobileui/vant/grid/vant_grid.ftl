<van-grid class="${className}"${attrsCode}${eventsCode}>
  <van-grid-item v-for="(item, index) in ${bindData}" :key="index" :icon="item.imgUrl" :text="item.text" :to="item.url || undefined"></van-grid-item>
</van-grid>

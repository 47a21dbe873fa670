<van-swipe class="${className}"${attrsCode}${eventsCode} :show-indicators="${id}showIndicators" :vertical="${id}vertical" :touchable="${id}touchable">
  <van-swipe-item v-for="(item, index) in ${id}SwipeList" :key="index" @click="${id}swipeUrl(index)">
    <img :src="item.iconClassName" :alt="item.text">
  </van-swipe-item>
</van-swipe>

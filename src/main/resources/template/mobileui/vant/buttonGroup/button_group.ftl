<div class="${className}"${attrsCode}${eventsCode}<#if hidden??> v-show="!${hidden}"</#if>>
  <van-button v-for="(item, index) in ${id}SpanList" :key="index" size="small" :type="item.checked ? 'primary' : 'default'"<#if isShowCheckedOnly??> v-show="item.checked"</#if> @click="${id}buttonGroupChecked(index, ${id}SpanList, <#if disabled??>${disabled}<#else>false</#if>, ${id}UseStyle)">{{ item.tabName }}</van-button>
</div>

<#macro options side items><#if items?has_content>      <ion-item-options side="${side}">
<#list items as option><#if option.render>        <ion-item-option @click="${instanceKey}${option.eventName?cap_first}(${instanceKey}item); ${instanceKey}CloseSliding($refs.${instanceKey}Sliding)">${option.text!}</ion-item-option>
</#if></#list>      </ion-item-options>
</#if></#macro>
<div class="${className}"${attrsCode}${eventsCode}>
  <ion-refresher slot="fixed" @ionRefresh="${instanceKey}LoadTop($event)">
    <ion-refresher-content></ion-refresher-content>
  </ion-refresher>
  <ion-list>
    <ion-item-sliding v-for="(${instanceKey}item, ${instanceKey}index) in <#if referItem??>${referItem}<#else>${instanceKey}ListData</#if>" :key="${instanceKey}index" ref="${instanceKey}Sliding">
<@options side="start" items=(leftArray![])/>      <ion-item<#if hyperlinks!false> @click="${instanceKey}Clicked(${instanceKey}item)"</#if>>${childrenCode}</ion-item>
<@options side="end" items=(rightArray![])/>    </ion-item-sliding>
  </ion-list>
  <ion-infinite-scroll :disabled="${instanceKey}Finished" @ionInfinite="${instanceKey}LoadBottom($event)">
    <ion-infinite-scroll-content></ion-infinite-scroll-content>
  </ion-infinite-scroll>
</div>

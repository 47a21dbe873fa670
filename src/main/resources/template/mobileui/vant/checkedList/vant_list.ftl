<div class="${className}"${attrsCode}${eventsCode}>
  <van-pull-refresh v-model="${instanceKey}Refreshing" @refresh="${instanceKey}LoadTop">
    <van-list v-model="${instanceKey}Loading" :finished="${instanceKey}Finished" finished-text="没有更多了" @load="${instanceKey}LoadBottom">
<#if checkBox?? && checkBox>      <van-checkbox-group v-model="${instanceKey}Checked">
<#else>      <van-radio-group v-model="${instanceKey}Checked">
</#if>        <van-swipe-cell v-for="(${instanceKey}item, ${instanceKey}index) in ${bindData}" :key="${instanceKey}index">
<#if leftArray??>          <template v-slot:left>
<#list leftArray as option><#if option.render>            <van-button square type="primary" text="${(option.text)!option.eventName}" @click="${instanceKey}${option.eventName?cap_first}(${instanceKey}item, ${instanceKey}index)"></van-button>
</#if></#list>          </template>
</#if>          <div class="list-item"<#if hyperlinks?? && hyperlinks> @click="${instanceKey}Clicked(${instanceKey}item, ${instanceKey}index)"</#if>>
<#if checkBox?? && checkBox>            <van-checkbox :name="${instanceKey}CheckDataType === 'object' ? ${instanceKey}item : ${instanceKey}index"></van-checkbox>
<#else>            <van-radio :name="${instanceKey}CheckDataType === 'object' ? ${instanceKey}item : ${instanceKey}index"></van-radio>
</#if>            ${childrenCode}
          </div>
<#if rightArray??>          <template v-slot:right>
<#list rightArray as option><#if option.render>            <van-button square type="danger" text="${(option.text)!option.eventName}" @click="${instanceKey}${option.eventName?cap_first}(${instanceKey}item, ${instanceKey}index)"></van-button>
</#if></#list>          </template>
</#if>        </van-swipe-cell>
<#if checkBox?? && checkBox>      </van-checkbox-group>
<#else>      </van-radio-group>
</#if>    </van-list>
  </van-pull-refresh>
</div>

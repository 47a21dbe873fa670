<div class="${className}"${attrsCode}${eventsCode}>
  <div @click="${id}ScanCode()">
<#if temporaryTitle??>    <span v-if="${temporaryTitle}">{{ <#if bindData??>${bindData} || </#if>${temporaryTitle} }}</span>
    <span v-if="${temporaryTitles}" class="placeholder">{{ ${id}placeholder }}</span>
<#elseif bindData??>    <span>{{ ${bindData} }}</span>
</#if><#if imgRelativePath??>    <img src="${imgRelativePath}" alt="">
<#else>    <van-icon name="scan"></van-icon>
</#if>  </div>
</div>

<van-tabs class="${className}"${attrsCode}${eventsCode} v-model="${instanceKey}Active" type="${type}">
<#list tabs as tab><#assign tabName = (tab.name!(tab?index))?string>  <van-tab title="${(tab.title!tab.label!"")?string}" name="${tabName}"><#if (tab.outLink)?has_content><iframe class="iframe" src="${tab.outLink}"></iframe><#elseif (tab.pageName)?has_content><#assign page = tab.pageName?remove_beginning("<")?remove_ending("/>")?lower_case><${page}></${page}></#if></van-tab>
</#list></van-tabs>

<van-image class="${className}"${attrsCode}${eventsCode} :fit="${instanceKey}Fit"<#if bindData??> :src="${bindData}"<#elseif imgRelativePath??> src="${imgRelativePath}"</#if>></van-image>

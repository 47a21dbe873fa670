<div class="${className}"${attrsCode}${eventsCode}<#if scroll??> style="overflow: auto;"<#elseif fitContent??> style="height: fit-content;"</#if>>${childrenCode}</div>

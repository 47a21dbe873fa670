<div class="${className}"${attrsCode}${eventsCode} v-loading="true"<#if normal?? && normal?is_string> element-loading-text="${normal}"</#if>></div>

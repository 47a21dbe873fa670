<div class="${className}"${attrsCode}${eventsCode}<#if isHidden> v-if="!${hid}"</#if>></div>

<div class="${className}"${attrsCode}${eventsCode}<#if isHidden> v-show="!${hid}"</#if><#if borderLeftStyle??> style="border-left-style: ${borderLeftStyle};"</#if>></div>

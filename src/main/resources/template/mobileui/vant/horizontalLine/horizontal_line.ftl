<div class="${className}"${attrsCode}${eventsCode}<#if isHidden> v-show="!${hid}"</#if><#if borderBottomStyle??> style="border-bottom-style: ${borderBottomStyle};"</#if>></div>

<i class="${className}<#if props.icon?? && props.icon?is_string> ${props.icon}</#if>"${attrsCode}${eventsCode}<#if hidden??> v-if="!${hidden}"</#if>></i>

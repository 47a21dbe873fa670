<iframe class="${className}"${attrsCode}${eventsCode}<#if props.outLink?? && props.outLink?is_string> src="${props.outLink}"</#if> frameborder="0"></iframe>

<span class="${className}"${attrsCode}${eventsCode}><#if normal?? && normal?is_string>${normal}<#elseif props.text?? && props.text?is_string>${props.text}</#if></span>

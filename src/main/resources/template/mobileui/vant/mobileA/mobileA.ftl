<a class="${className}"${attrsCode}${eventsCode} href="<#if isPrefix>${(props.externalLink)!}<#else>javascript:void(0)</#if>"<#if isPrefix> target="_blank"</#if>>${(props.text)!}</a>
